/*
 * Drives PageDialog inside a Robolectric activity. The page selector argument builds page A or
 * page B from that page's own array of dimension values. The tests click the labelled buttons, the
 * checkbox and a key, and record each listener call by name in calls to check which listener ran.
 */
package valledor.framework.ui.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageDialogTest {
	/**
	 * Page A takes twelve values and page B eleven; both arrays start 10, 20, 10, 50, and the
	 * tests check indexes 1 and 3 on page A.
	 */
	private static final int[] DIMENS_A = {10, 20, 10, 50, 180, 18, 12, 18, 6, 14, 4, 48};
	private static final int[] DIMENS_B = {10, 20, 10, 50, 22, 120, 18, 12, 18, 6, 48};
	private final List<String> calls = new ArrayList<String>();
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns the first view that shows the text; if none is found, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private static View button(View page, String text) {
		ArrayList<View> found = new ArrayList<View>();
		page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private PageDialog.ConfirmListener confirm(final String name) {
		return new PageDialog.ConfirmListener() {
			public void onConfirm() {
				calls.add(name);
			}
		};
	}

	private PageDialog.CloseListener close(final String name) {
		return new PageDialog.CloseListener() {
			public void onClose() {
				calls.add(name);
			}
		};
	}

	@Test
	public void pageAButtonsCheckboxKeysAndReadiness() {
		PageDialog dialog = new PageDialog(activity, android.R.style.Theme_Dialog, 1, DIMENS_A, new int[0]);
		dialog.setOkListener(confirm("ok"));
		dialog.setDismissListener(confirm("dismiss"));
		dialog.setKeyUpListener(new PageDialog.KeyUpListener() {
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				calls.add("key " + keyCode);
				return true;
			}
		});
		dialog.show();
		PageA page = dialog.getPageA();
		float density = activity.getResources().getDisplayMetrics().density;
		// Values are dp rounded to pixels, so at density 1.5 the 50 becomes (int)(75 + 0.5) = 75.
		assertEquals((int) (50 * density + 0.5f), page.getChildAt(0).getLayoutParams().height);
		assertEquals((int) (20 * density + 0.5f), page.getPaddingTop());

		button(page, "立即升级").performClick();
		button(page, "取消").performClick();
		page.getNoRemindCheckBox().performClick();
		dialog.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The checkbox click adds nothing. The order shows that the first button calls the OK
		// listener, the second calls the dismiss listener, and the key goes to the key-up
		// listener.
		assertEquals("[ok, dismiss, key " + KeyEvent.KEYCODE_MENU + "]", calls.toString());
		assertTrue(page.isNoRemind());
		assertTrue(dialog.isPageAReady());
		// A page that was never shown in a dialog is not ready.
		assertFalse(new PageA(activity.getWindowManager(), activity, DIMENS_A).isReady());
	}

	@Test
	public void pageBButtonsCallTheirOwnListenerOnly() {
		PageDialog dialog = new PageDialog(activity, android.R.style.Theme_Dialog, 2, new int[0], DIMENS_B);
		dialog.show();
		PageB page = dialog.getPageB();
		button(page, "立即升级").performClick();
		button(page, "取消").performClick();
		// With no listener set, the buttons do nothing and throw nothing.
		assertTrue(calls.isEmpty());

		dialog.setCloseListener(close("close"));
		button(page, "立即升级").performClick();
		assertEquals("[close]", calls.toString());
		dialog.setCancelListener(close("cancel"));
		button(page, "取消").performClick();
		assertEquals("[close, cancel]", calls.toString());
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void tooManyDimensThrow() {
		// Twelve values is one more than page B takes, and the constructor throws on it.
		new PageDialog(activity, android.R.style.Theme_Dialog, 2, new int[0], new int[12]);
	}
}
