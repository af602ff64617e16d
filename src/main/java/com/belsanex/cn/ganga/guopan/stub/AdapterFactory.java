/*
 * Gives the host framework one Guopan implementation for each role: charger, activity stub,
 * exiter, user manager and extend. Each accessor creates its object on the first call and returns
 * that same object afterwards. Because of this, state such as the pending PayInfo or the login
 * listener carries over between calls made through the same factory.
 */
package com.belsanex.cn.ganga.guopan.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {
  /**
   * Each field stays null until its accessor runs, and none of them is ever reset.
   */
  private GuopanCharger chargerImpl;
  private GuopanActivityStub activityStubImpl;
  private GuopanExiter exiterImpl;
  private GuopanUserManager userManagerImpl;
  private GuopanExtend extend;

  @Override
  public ICharger charger() {
    if (chargerImpl == null) {
      chargerImpl = new GuopanCharger();
    }
    return chargerImpl;
  }

  @Override
  public IActivityStub activityStub() {
    if (activityStubImpl == null) {
      activityStubImpl = new GuopanActivityStub();
    }
    return activityStubImpl;
  }

  @Override
  public IExiter exiter() {
    if (exiterImpl == null) {
      exiterImpl = new GuopanExiter();

    }
    return exiterImpl;
  }

  @Override
  public IUserManager userManager() {
    if (userManagerImpl == null) {
      userManagerImpl = new GuopanUserManager();
    }
    return userManagerImpl;
  }

  @Override
  public IExtend extend() {
    if (extend == null) {
      extend = new GuopanExtend();
    }
    return extend;
  }
}
