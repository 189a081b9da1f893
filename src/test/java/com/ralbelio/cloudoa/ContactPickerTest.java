/*
 * Checks the contact tree picker, SelectContactReceiveDocumentFragment, after logging in to home
 * before each test. open puts a picker in the child container through home, with selection on and
 * a given selectNum. Its back listener turns the returned MemberDataBean list into user ids in
 * mResult. Rows are found by their name text and tapped as a user would. waitForTree holds until
 * the tree has loaded a known row, and top and detail read whichever page the child container
 * shows.
 */
package com.ralbelio.cloudoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.widget.HeaderView;
import com.ralbelio.cloudoa.data.MemberDataBean;
import com.ralbelio.cloudoa.fragments.ContactDetailFragment;
import com.ralbelio.cloudoa.fragments.MainActivityFragment;
import com.ralbelio.cloudoa.fragments.SearchContactFragment;
import com.ralbelio.cloudoa.fragments.SelectContactReceiveDocumentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    private MainActivity mActivity;
    /**
     * Filled by the picker's back listener when a selection is confirmed; until then it is null.
     */
    private List<String> mResult;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        mActivity = AppDriver.loginToHome("zhangsan");
    }

    @Test
    public void browseFromHomeShowsTreeAndOpensDetailWithManagerFlag() throws Exception {
        // Browsing from home uses the same picker; the first child of the header shows the top
        // department's name.
        AppDriver.openFromHome(mActivity, "通讯录");
        View picker = waitForTree();
        assertEquals("总经办", ((TextView) header(picker).getChildAt(0)).getText().toString());
        // A member of a sub-department has no row until that department is opened.
        assertNull(row(picker, "李四"));
        // Tapping a person opens their detail; the manager flag shows for one row and is hidden
        // for another.
        tap(picker, "王经理");
        assertEquals(View.VISIBLE, detail().findViewById(R.id.tv_manager).getVisibility());
        mActivity.onBackPressed();
        tap(picker, "张三");
        assertEquals(View.GONE, detail().findViewById(R.id.tv_manager).getVisibility());
    }

    @Test
    public void selectionRulesFollowSelectNum() throws Exception {
        // With selectNum -1 nothing can be checked, not by select all and not by a tap.
        View v = open(-1);
        v.findViewById(R.id.btn_selectAll).performClick();
        tap(v, "张三");
        assertFalse(checked(v, "张三") || checked(v, "王经理"));

        // With 0 each tap toggles a row, and several rows can be checked at once.
        v = open(0);
        tap(v, "张三");
        tap(v, "王经理");
        tap(v, "张三");
        assertTrue(!checked(v, "张三") && checked(v, "王经理"));

        // With 1 a new tap moves the check to that row, and tapping the checked row again leaves
        // it checked.
        v = open(1);
        tap(v, "张三");
        tap(v, "王经理");
        tap(v, "王经理");
        assertTrue(!checked(v, "张三") && checked(v, "王经理"));

        // With 2 the department is opened first so its member has a row. A third check is refused
        // with a toast until one of the two is unchecked.
        v = open(2);
        tap(v, "研发部");
        tap(v, "张三");
        tap(v, "王经理");
        tap(v, "李四");
        AppDriver.waitForToast("已达到选择人数上限");
        assertFalse(checked(v, "李四"));
        tap(v, "张三");
        tap(v, "李四");
        assertTrue(checked(v, "李四"));
        // Confirming hands back exactly the two checked users.
        v.findViewById(R.id.tv_confirm).performClick();
        assertEquals(2, mResult.size());
    }

    @Test
    public void buttonsAndConfirmGiveEachUserOnce() throws Exception {
        View v = open(0);
        // The check button toasts the count of checked rows: seven after select all, zero after
        // deselect all.
        v.findViewById(R.id.btn_selectAll).performClick();
        v.findViewById(R.id.btn_checkSelection).performClick();
        assertEquals("7 selected", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btn_deselectAll).performClick();
        v.findViewById(R.id.btn_checkSelection).performClick();
        assertEquals("0 selected", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btn_selectAll).performClick();
        assertTrue(checked(v, "王经理"));
        // The clear action in the bar unchecks rows as well.
        v.findViewById(R.id.tv_clear).performClick();
        assertFalse(checked(v, "王经理"));
        v.findViewById(R.id.btn_selectAll).performClick();
        // Select all checked seven rows, yet confirm returns four ids, one per user, in tree
        // order, and closes the picker.
        v.findViewById(R.id.tv_confirm).performClick();
        AppDriver.settle();
        assertEquals("[1001, 1003, 1002, 1004]", mResult.toString());
        assertNull(top(SelectContactReceiveDocumentFragment.class));

        v = open(0);
        // With selection toggled off, a tap opens the person's detail instead of checking the row.
        v.findViewById(R.id.btn_toggleSelection).performClick();
        tap(v, "张三");
        assertNotNull(detail());
    }

    @Test
    public void searchReturnsUserIdThatGetsSelected() throws Exception {
        // Single selection, with one row already checked.
        View v = open(1);
        tap(v, "张三");
        // The header's right image opens the search page.
        header(v).mRightImage.performClick();
        AppDriver.settle();
        // Typing and searching are repeated on each poll, because the search page and its results
        // arrive only after the server answers; the wait ends when there is exactly one result.
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View search = top(SearchContactFragment.class).getView();
                AppDriver.type(search, R.id.et_search, "赵");
                search.findViewById(R.id.btn_search).performClick();
                return ((ListView) search.findViewById(R.id.lv_result)).getCount() == 1;
            }
        });
        ListView list = top(SearchContactFragment.class).getView().findViewById(R.id.lv_result);
        assertEquals("赵六", list.getAdapter().getItem(0));
        // Picking the result goes back to the picker. Under single selection, it checks that user
        // in place of the earlier one, and confirm returns that user's id.
        list.performItemClick(null, 0, 0);
        AppDriver.settle();
        assertTrue(checked(v, "赵六") && !checked(v, "张三"));
        v.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[1004]", mResult.toString());
    }

    /**
     * selectEnabled is passed as the string "true", not as a boolean. Any result other than
     * RESULT_OK fails the test inside the listener.
     */
    private View open(int selectNum) throws Exception {
        SelectContactReceiveDocumentFragment fg = new SelectContactReceiveDocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectEnabled", "true");
        bundle.putInt("selectNum", selectNum);
        fg.setArguments(bundle);
        fg.setCustomFragmentBackListener(1, new BaseFragment.ICustomFragmentBackListener() {
            @Override
            public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object data) {
                assertEquals(Activity.RESULT_OK, resultCode);
                mResult = new ArrayList<>();
                for (MemberDataBean bean : (List<MemberDataBean>) data) {
                    mResult.add(bean.getUserId());
                }
            }
        });
        // executePendingTransactions commits the replacement at once, so waitForTree finds the
        // picker.
        AppDriver.page(mActivity, R.id.main_container, MainActivityFragment.class).replaceChildContainer(fg, true);
        mActivity.getSupportFragmentManager().executePendingTransactions();
        return waitForTree();
    }

    private View waitForTree() throws Exception {
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker may be absent or still loading its tree; a row for a known name means
                // the tree has arrived.
                SelectContactReceiveDocumentFragment fg = top(SelectContactReceiveDocumentFragment.class);
                return fg != null && row(fg.getView(), "王经理") != null;
            }
        });
        return top(SelectContactReceiveDocumentFragment.class).getView();
    }

    private <T> T top(Class<T> type) {
        return AppDriver.page(mActivity, R.id.common_child_container, type);
    }

    private View detail() throws Exception {
        // Settles first, since the detail page is added after the tap.
        AppDriver.settle();
        return top(ContactDetailFragment.class).getView();
    }

    // the tree row showing that name: the view the tree listens on
    private static View row(View view, String name) {
        // The name's TextView sits three levels below the row, so its great-grandparent is
        // returned. The search is depth first and gives the first match, or null.
        if (view.getId() == R.id.tv_name && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent().getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static HeaderView header(View page) {
        // The header is taken to be the first child of the page's root.
        return (HeaderView) ((ViewGroup) page).getChildAt(0);
    }

    private static void tap(View picker, String name) {
        // Throws NullPointerException if no row shows that name.
        row(picker, name).performClick();
    }

    private static boolean checked(View picker, String name) {
        return ((CheckBox) row(picker, name).findViewById(R.id.cb_select)).isChecked();
    }
}
