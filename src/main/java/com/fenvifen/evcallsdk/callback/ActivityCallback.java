/*
 * Notifications an implementer receives: orientation, settings view, login state, evaluation, main
 * layout switch and advert view size and margins.
 */
package com.fenvifen.evcallsdk.callback;

public interface ActivityCallback {

    public void onOrientationDirection(boolean isOpen);
    
    public void onShowSettingView(boolean isShow);
    
    public void onUpdateLoginState(boolean isUpdate);
    
    public void onShowEvaluation();
    
    public void onChangeMainLayoutHolder(boolean isBusinessView);
    
  
	void onChangeAdvertViewSize(int width, int height, int leftMargin,
                                int topMargin);
	
}
