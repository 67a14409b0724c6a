package com.fenvifen.evcallsdk.callback;

public interface ActivityCallback {

    public void onOrientationDirection(boolean b);
    
    public void onShowSettingView(boolean b);
    
    public void onUpdateLoginState(boolean b);
    
    public void onShowEvaluation();
    
    /**
     * MainBusiness passes false here once a business has been chosen for a call.
     */
    public void onChangeMainLayoutHolder(boolean b);
    
  
	void onChangeAdvertViewSize(int width, int height, int leftMargin,
                                int topMargin);
	
}
