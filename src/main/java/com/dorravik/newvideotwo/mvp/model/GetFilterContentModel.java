/*
 * Answers a filter query from VodDao and reports through the callback before returning, on the
 * caller's thread.
 */
package com.dorravik.newvideotwo.mvp.model;

import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.beanResult.FilterContentResult;
import com.dorravik.newvideotwo.mvp.model.contract.FilterContentModel;

import java.util.List;

public class GetFilterContentModel implements FilterContentModel {

  private String tag = "FilterContentModel";
  @Override
  public void loadFilterContent(String country,String tag,String age, ResultCallback callback) {
    List<Album> albumList =  new VodDao().queryAlbumsByFilter(country,tag,age);
    FilterContentResult mResult = new FilterContentResult();
    mResult.setAlbumList(albumList);
    mResult.setCountry(country);
    mResult.setAge(age);
    mResult.setTag(tag);
    // A null list counts as failure, reported with a bare Throwable that carries no message. An
    // empty list still counts as success.
    if(albumList!=null){
      callback.onSuccess(mResult);
    }else{
      callback.onFailure(new Throwable());
    }
  }

  public GetFilterContentModel() {

  }

}
