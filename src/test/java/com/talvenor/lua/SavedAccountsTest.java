/*
 * Logs in three times, twice as tester01 and once as tester02, then opens the login dialog again
 * and uses its account drop-down. The list must hold each account once, in the order of first
 * login. Picking a row fills both fields and hides the list. A row's remove button asks through
 * XiPuClearAccDialog: cancel keeps the entry, and confirm drops it and fills the fields with the
 * remaining account. A freshly opened dialog then shows the same shorter list, so the removal was
 * saved. loginAgain and logIn reopen and submit the dialog.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavo.msdk.custom.dialog.XiPuClearAccDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.view.AccountView;
import com.valtavo.msdk.custom.view.EditAndImgLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The login dialog's arrow lists the accounts used on this device; a pick fills them in; remove asks, then drops one. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    @Test
    public void listPickAndRemoveSavedAccounts() throws Exception {
        AppHost host = new AppHost();
        AppHost.startServer();
        // The settings are loaded after AppHost is built but before any login, so every login sees
        // both accounts.
        AppHost.stub("stub/settings?file=src/test/resources/settings/two-accounts.properties");
        logIn(host, host.loginDialog(), "tester01", "test1234");
        logIn(host, loginAgain(host), "tester01", "test1234");   // a second login keeps one entry
        logIn(host, loginAgain(host), "tester02", "abcd5678");
        View root = loginAgain(host).getWindow().getDecorView();
        List<EditText> fields = AppHost.views(root, EditText.class);

        EditAndImgLayout account = AppHost.views(root, EditAndImgLayout.class).get(0);
        account.getChildAt(account.getChildCount() - 1).performClick();   // the arrow
        AccountView list = AppHost.views(root, AccountView.class).get(0);
        // The list's visibility is set on its parent container, not on the list itself.
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        assertEquals(List.of("tester01", "tester02"), names(list));

        AppHost.click(list, "tester01");
        assertEquals("tester01", fields.get(0).getText().toString());
        assertEquals("test1234", fields.get(1).getText().toString());
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());

        // The remove button is the second child of the first row, so it acts on tester01, the
        // first account listed.
        View remove = ((ViewGroup) AppHost.views(list, TextView.class).get(0).getParent()).getChildAt(1);
        remove.performClick();
        XiPuClearAccDialog ask = (XiPuClearAccDialog) ShadowDialog.getLatestDialog();
        AppHost.click(ask.getWindow().getDecorView(), "取消");
        assertEquals(List.of("tester01", "tester02"), names(list));
        remove.performClick();
        ask = (XiPuClearAccDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        AppHost.click(ask.getWindow().getDecorView(), "确定");
        // The same AccountView updates in place after confirm, so it is read again without
        // reopening.
        assertEquals(List.of("tester02"), names(list));
        assertEquals("tester02", fields.get(0).getText().toString());
        assertEquals("abcd5678", fields.get(1).getText().toString());
        // A newly opened dialog builds its list from the saved accounts, so this proves the
        // removal persisted.
        assertEquals(List.of("tester02"), names(AppHost.views(loginAgain(host).getWindow().getDecorView(), AccountView.class).get(0)));
    }

    /**
     * The text of each TextView under the list, in view-tree order, is taken as one account name.
     */
    private static List<String> names(AccountView list) {
        List<String> names = new ArrayList<>();
        for (TextView row : AppHost.views(list, TextView.class)) names.add(row.getText().toString());
        return names;
    }

    private static XiPuLoginDialog loginAgain(AppHost host) throws Exception {
        MainActivity.SDKLogin();
        // The latest dialog is cast to XiPuLoginDialog, so any other dialog on top would fail with
        // a ClassCastException.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (XiPuLoginDialog) ShadowDialog.getLatestDialog();
    }

    private static void logIn(AppHost host, XiPuLoginDialog dialog, String account, String password) throws Exception {
        View root = dialog.getWindow().getDecorView();
        List<EditText> fields = AppHost.views(root, EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        AppHost.click(root, "登录");
        // The dialog closing marks a finished login; a refused login leaves it open and the wait
        // times out after 20 s.
        assertTrue(host.until(() -> !dialog.isShowing(), 20000));
    }
}
