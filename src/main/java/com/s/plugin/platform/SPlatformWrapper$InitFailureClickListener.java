package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.common.ErrorMessages;

class SPlatformWrapper$InitFailureClickListener
  implements DialogInterface.OnClickListener
{
  final SPlatformWrapper wrapper;
  
  SPlatformWrapper$InitFailureClickListener(SPlatformWrapper paramSPlatformWrapper)
  {
    wrapper = paramSPlatformWrapper;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
    wrapper.doInitSDKFailure(ErrorMessages.initFailed());
  }
}
