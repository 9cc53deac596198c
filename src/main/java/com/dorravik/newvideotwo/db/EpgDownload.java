package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 节目单下载记录实体
 *
 */
@Table(name = "EpgDl")
public class EpgDownload implements Serializable {
    /**
     * categoryId is the only isId = true field; updateDate is a String.
     */
    @Column(name = "category_id", isId = true)
    public String categoryId;

    @Column(name = "status")
    public int status;

    @Column(name = "updateDate")
    public String updateDate;
}
