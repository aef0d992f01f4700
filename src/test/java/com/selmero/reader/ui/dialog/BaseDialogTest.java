/*
 * Shows each of the app's dialog types over a FragmentContainerActivity built in @Before, then
 * clicks their views and checks what reaches the listeners. The host page comes from
 * CommonListFragmentTest.host with a CommonVpFragmentTest.Page. Listener answers are appended to
 * the shared answers list, so each expected list records the order of the clicks. The dialogs
 * covered are the confirm dialog and its countdown, the two-option chooser, the bottom sheet, the
 * progress dialog, the edit dialog, the visibility chooser and the photo share sheet.
 */
package com.selmero.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.ui.fragment.common.CommonListFragmentTest;
import com.selmero.reader.ui.fragment.common.CommonVpFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import state.DialogState;

/** The app's dialogs, shown from a running host activity as its screens show them. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    private FragmentContainerActivity activity;
    /**
     * JUnit builds a new test instance for each method, so the list starts empty in every test. A
     * test that reuses it for a second dialog either clears it or expects the earlier answers to
     * stay in front.
     */
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void openScreen() {
        // The url serves as the cache key: host caches the page under it and starts the activity
        // with the same url.
        activity = CommonListFragmentTest.host("page://main/dialogPage", new CommonVpFragmentTest.Page()).get();
    }

    @Test
    public void confirmDialogShowsTextAndAnswersEachButton() {
        CenterCommentDialog dialog = new CenterCommentDialog(activity);
        dialog.setTitle("Update").setContent("A new version is ready").setLeft("Later").setRight("Install")
                .setOnDialogClickListener((dlg, which, v) -> {
                    answers.add(which);
                    dlg.dismiss();
                });
        dialog.show();
        // Idling lets any work posted by show run before the checks.
        ShadowLooper.idleMainLooper();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // DialogState.showing is a global flag that is expected to follow show and dismiss.
        assertTrue(DialogState.showing);
        assertEquals("A new version is ready", ((TextView) shown.findViewById(R.id.content_text)).getText().toString());
        assertEquals("Install", ((TextView) shown.findViewById(R.id.type1_submit)).getText().toString());
        // The right button answers 1, and the listener's dismiss also clears DialogState.showing.
        shown.findViewById(R.id.type1_submit).performClick();
        assertEquals(1, (int) answers.get(0));
        assertFalse(shown.isShowing());
        assertFalse(DialogState.showing);

        // the single-button form: the clear icon answers 0
        CenterCommentDialog single = new CenterCommentDialog(activity).showType(CenterCommentDialog.CLEAR_ICON_TOP)
                .setOnDialogClickListener((dlg, which, v) -> answers.add(which));
        single.show();
        // CLEAR_ICON_TOP hides the two-button type1 row and leaves the type2 clear icon and
        // submit.
        assertEquals(View.GONE, single.findViewById(R.id.type1).getVisibility());
        single.findViewById(R.id.type2_clear1).performClick();
        single.findViewById(R.id.type2_submit).performClick();
        // The 1 from the first dialog stays in front, followed by the clear icon's 0 and the
        // single submit's 1.
        assertEquals("[1, 0, 1]", answers.toString());
    }

    @Test
    public void countdownWritesSecondsOnTheButtonThenFinishesOnce() {
        CenterCommentDialog dialog = new CenterCommentDialog(activity).setLeft("Continue");
        dialog.show();
        List<String> done = new ArrayList<>();
        // The helper writes on the dialog's left (cancel) button, restores the given label, and
        // calls back when the count ends.
        DialogCountDownHelper countdown = new DialogCountDownHelper(dialog.getCancel(), "Continue", () -> done.add("finished"));
        countdown.startCountDown();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 1.5 s, the button shows the label followed by a seconds count and "s" in
        // full-width parentheses.
        assertTrue(dialog.getCancel().getText().toString().matches("Continue（\\d+s）"));
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        // 60 s more passes the end of the count, and a single entry shows that the callback ran
        // once.
        assertEquals("[finished]", done.toString());
    }

    @Test
    public void twoOptionChooserAndBottomSheetAnswerByRow() {
        CenterTwoListDialog chooser = new CenterTwoListDialog(activity).setTitle("Verify by").setContent1("SMS").setContent2("Password")
                .setOnDialogClickListener((dlg, which, v) -> answers.add(which));
        chooser.show();
        chooser.findViewById(R.id.list_text2).performClick();
        chooser.findViewById(R.id.list_text1).performClick();
        chooser.findViewById(R.id.book_setting_cancel).performClick();
        chooser.findViewById(R.id.book_setting_submit).performClick();
        // The first row answers 0, the second 1, cancel 2 and submit 3. The clicks here go second
        // row, first row, cancel, submit, giving [1, 0, 2, 3].
        assertEquals("[1, 0, 2, 3]", answers.toString());

        answers.clear();
        BottomLineDialog sheet = new BottomLineDialog(activity);
        sheet.setDataView(new BottomLineDialog.TextInfo().setText("Copy"), new BottomLineDialog.TextInfo().setText("Report"));
        // The listener gets the position of the tapped row.
        sheet.setOnActionClickListener((pos, v, extra) -> answers.add(pos));
        sheet.show();
        // The row view is located by its text within the sheet's decor view.
        View report = CommonVpFragmentTest.findText(sheet.getWindow().getDecorView(), "Report");
        report.performClick();
        assertEquals("[1]", answers.toString());
        // Tapping a row also dismisses the sheet, so it is shown again for the next check.
        assertFalse(sheet.isShowing());
        sheet.show();
        // The clear button answers -1 instead of a row position.
        sheet.findViewById(R.id.bt_sign_book_clear).performClick();
        assertEquals("[1, -1]", answers.toString());
    }

    @Test
    public void progressShowsCountOrPercentClampedToMax() {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMax(150);
        progress.setProgress(37);
        progress.show();
        TextView text = progress.findViewById(R.id.progress_text);
        // In count mode, the text is progress/max.
        assertEquals("37/150", text.getText().toString());
        progress.showPercentage(true);
        // In percent mode, 37 of 150 is 24.67 %, and it is shown as 25/100, so the value is
        // rounded; truncating would give 24.
        assertEquals("25/100", text.getText().toString());
        progress.setProgress(999);
        // 999 is above the max of 150, so it is clamped to 100/100, and the bar itself stops at
        // 100.
        assertEquals("100/100", text.getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_pb)).getProgress());
    }

    @Test
    public void editDialogRefusesEmptyInputAndHandsOnTrimmedText() {
        List<Object> got = new ArrayList<>();
        CenterEditDialog edit = new CenterEditDialog(activity).setTitle("New group")
                .setOnDialogClickListener((dlg, which, v) -> got.add(which + ":" + v.getTag()));
        edit.show();
        EditText field = edit.findViewById(R.id.book_group_edit);
        View submit = edit.findViewById(R.id.book_group_submit);
        field.setText("   ");
        submit.performClick();
        ShadowLooper.idleMainLooper();
        // Blank input is refused: no answer reaches the listener, even after the looper idles.
        assertTrue(got.isEmpty());
        field.setText("  Classics ");
        submit.performClick();
        // Submit answers 1 and passes the trimmed text as the tag of the clicked view.
        assertEquals("[1:Classics]", got.toString());
    }

    @Test
    public void visibilityChooserReportsEachChangeOnceAndTheChoiceOnSubmit() {
        List<String> got = new ArrayList<>();
        // 1 is the state chosen when the dialog opens.
        VisibleSelectDialog chooser = new VisibleSelectDialog(activity, 1);
        chooser.setItemClickListener((v, state, dlg) -> got.add((v == null ? "pick " : "submit ") + state));
        chooser.show();
        chooser.findViewById(R.id.item3).performClick();
        // The second click picks the state already chosen, so it reports nothing. A pick reports
        // with a null view and submit with its button, which the listener uses to tell them apart.
        chooser.findViewById(R.id.item3).performClick();
        chooser.findViewById(R.id.book_private_submit).performClick();
        assertEquals("[pick 3, submit 3]", got.toString());
        // Submit also dismisses the chooser.
        assertFalse(chooser.isShowing());
    }

    @Test
    public void photoShareSheetShowsTheChosenTargetsAndSavesToTheAlbum() {
        // The static toast is reset so the check below reads the toast raised by this click.
        toast.ToastHelper.toast = null;
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        // as PhotoActivity.showShareDialog builds it
        ShareOrMoreDialog sheet = new ShareOrMoreDialog(activity, photo)
                .setOnThemeListener(new com.selmero.reader.util.DefaultThemeColorUtil(activity.getResources())).showShare(ShareOrMoreDialog.share_wx,
                ShareOrMoreDialog.share_wx_o, ShareOrMoreDialog.share_album);
        sheet.show();
        // share_wx_bt and share_save_album_bt are expected visible because share_wx and
        // share_album were among the targets passed to showShare.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_wx_bt).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_save_album_bt).getVisibility());

        sheet.findViewById(R.id.share_save_album_bt).performClick();
        // Saving reports through a toast posted to the main looper, so the looper is idled before
        // it is read.
        ShadowLooper.idleMainLooper();
        // The toast's first child is the TextView that carries the message.
        TextView shown = (TextView) ((android.view.ViewGroup) toast.ToastHelper.toast.getView()).getChildAt(0);
        assertEquals("保存完成", shown.getText().toString());
    }
}
