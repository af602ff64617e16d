/*
 * Sends role data to the SDK. setRoleData copies the role and zone values into a GPSDKPlayerInfo,
 * logs them, and uploads them through one shared GuopanUploadObserver, which only logs the
 * outcome. setData ignores everything passed to it.
 */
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
    GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
    // The mapping is level to game level, roleId to player id, roleName to nickname, zoneId to
    // server id and zoneName to server name.
    playerInfo.mGameLevel = level;
    playerInfo.mPlayerId = roleId;
    playerInfo.mPlayerNickName = roleName;
    playerInfo.mServerId = zoneId;
    playerInfo.mServerName = zoneName;
    // All five uploaded values, including the role name, are written to the log at error level.
    Log.e("guopan", "上报的信息为:" + playerInfo.mGameLevel + ";" + playerInfo.mPlayerId
        + ";" + playerInfo.mPlayerNickName + ";" + playerInfo.mServerId
        + ";" + playerInfo.mServerName);

    GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, uploadObserver);
  }



}
