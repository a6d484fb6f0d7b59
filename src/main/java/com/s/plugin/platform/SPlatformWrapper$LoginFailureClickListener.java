package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.common.ErrorMessages;

class SPlatformWrapper$LoginFailureClickListener
  implements DialogInterface.OnClickListener
{
  final SPlatformWrapper wrapper;
  
  SPlatformWrapper$LoginFailureClickListener(SPlatformWrapper paramSPlatformWrapper)
  {
    wrapper = paramSPlatformWrapper;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
    wrapper.isDidCallLogin = false;
    wrapper.doLoginFailure(ErrorMessages.loginFailed(""));
  }
}
