package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * 节目单下载记录实体
 *
 */
@b_2(a = "EpgDl")
public class EpgDownload implements Serializable {
    /**
     * categoryId is the only c = true field; updateDate is a String.
     */
    @a_2(a = "category_id",c = true)
    public String categoryId;

    @a_2(a = "status")
    public int status;

    @a_2(a = "updateDate")
    public String updateDate;
}
