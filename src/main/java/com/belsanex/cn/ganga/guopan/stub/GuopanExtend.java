package com.belsanex.cn.ganga.guopan.stub;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.belsanex.cn.ganga.base.IExtend;

public final class GuopanExtend implements IExtend {
  private IGPUploadPlayerInfoObsv uploadObserver;

  public GuopanExtend() {
    this.uploadObserver = new GuopanUploadObserver();
  }

  @Override
  public final void setData(Context context, String key, Object data) {
  }

  @Override
  public final void setRoleData(Context context, String roleId, String roleName,
      String level, String zoneId, String zoneName) {
    GPSDKPlayerInfo mPlayerInfo = new GPSDKPlayerInfo();
    mPlayerInfo.mGameLevel = level;
    mPlayerInfo.mPlayerId = roleId;
    mPlayerInfo.mPlayerNickName = roleName;
    mPlayerInfo.mServerId = zoneId;
    mPlayerInfo.mServerName = zoneName;
    Log.e("guopan", "上报的信息为:" + mPlayerInfo.mGameLevel + ";" + mPlayerInfo.mPlayerId
        + ";" + mPlayerInfo.mPlayerNickName + ";" + mPlayerInfo.mServerId
        + ";" + mPlayerInfo.mServerName);

    GPApiFactory.getGPApi().uploadPlayerInfo(mPlayerInfo, uploadObserver);
  }



}
