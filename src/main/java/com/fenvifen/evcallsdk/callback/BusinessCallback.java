/*
 * Three click notifications: open setting, close setting, log out.
 */
package com.fenvifen.evcallsdk.callback;

public interface BusinessCallback {
        
        
	    public void onClickOpenSetting();
	    
	    public void   onClickCloseSetting();
	    
	    public void onClickLoginout();

}
