/*
 * Forwards a view click to the confirm listener of the given PageB, and does nothing while that
 * listener is null.
 */
package valledor.framework.ui.dialog;

import android.view.View;

class ButtonClickForwarder implements View.OnClickListener{
	final PageB page;
	
	ButtonClickForwarder(PageB pageB){
		page = pageB;
	}
	
    @Override
    public void onClick(View v) {
       if(page.confirmListener!=null){
           page.confirmListener.onAction();
       }
    }
}
