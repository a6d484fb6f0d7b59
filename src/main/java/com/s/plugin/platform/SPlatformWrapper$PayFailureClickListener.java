package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.common.ErrorMessages;

class SPlatformWrapper$PayFailureClickListener
  implements DialogInterface.OnClickListener
{
  final SPlatformWrapper wrapper;
  
  SPlatformWrapper$PayFailureClickListener(SPlatformWrapper paramSPlatformWrapper)
  {
    wrapper = paramSPlatformWrapper;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
    wrapper.doPayFailure(ErrorMessages.payFailed());
  }
}
