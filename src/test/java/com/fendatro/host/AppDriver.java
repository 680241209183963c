package com.fendatro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.icas.LoginActivity;
import com.fendatro.icas.db.DatabaseProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.StubServer;

/**
 * The host's part: plays the phone around the app in Robolectric. It starts the server stand-in, points the
 * app's server_url at it, launches the manifest's launcher, follows the activities the app starts, and
 * drives the views by their resource names. Used by the tests and by the start command (AppHost).
 */
public class AppDriver {

    public final StubServer server;
    public final Application app;
    private final PausedExecutorService background = new PausedExecutorService();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public AppDriver() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // each test is a new process: the app's memory-only values (the login's EVD, tokens, fingerprint) start empty
        try {
            java.lang.reflect.Field memory = com.fendatro.corelib.utils.SharedPrefsManager.class.getDeclaredField("mapLoginDetails");
            memory.setAccessible(true);
            ((java.util.Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.fendatro.corelib.utils.SharedPrefsManager.initMemory();
        // a phone creates the manifest's providers when the process starts
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.fendatro.icas");
        ShadowPausedAsyncTask.overrideExecutor(background);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", "http://127.0.0.1:" + server.port()).commit();
    }

    public AppDriver launch() {
        launch(new Intent(app, LoginActivity.class));
        return this;
    }

    public void stop() {
        server.stop();
        background.shutdownNow();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty())
                stack.peek().resume();
        }
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the app until nothing is left to do now: main looper, background tasks, started activities. */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 3000 && quiet < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            int ran = background.runAll();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                ActivityController<? extends Activity> top = stack.peek();
                if (top != null && !top.get().isFinishing())
                    top.pause();
                launch(next);
                ran++;
            }
            current();
            quiet = ran == 0 ? quiet + 1 : 0;
            if (quiet > 0)
                sleep(10);
        }
    }

    /** Lets the given time pass on the main looper's clock, running what falls due. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0)
            throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The shown view with that id, looked up in the open dialog first, then in the current activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        int id = id(name);
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null && current() != null)
            view = current().getWindow().getDecorView().findViewById(id);
        if (view == null)
            throw new IllegalArgumentException("no view " + name + " on screen");
        return (T) view;
    }

    public void type(String name, String text) {
        this.<TextView>view(name).setText(text);
        settle();
    }

    public void click(String name) {
        view(name).performClick();
        settle();
    }

    public void pick(String name, int position) {
        View view = view(name);
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(position);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(child(list, position), position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    public void longClick(String name, int position) {
        AdapterView<?> list = view(name);
        list.getOnItemLongClickListener().onItemLongClick(list, child(list, position), position, list.getItemIdAtPosition(position));
        settle();
    }

    private static View child(AdapterView<?> list, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    public void menu(String name) {
        shadowOf(current()).clickMenuItem(id(name));
        settle();
    }

    public void dialogButton(boolean positive) {
        Dialog dialog = dialog();
        int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (dialog instanceof android.support.v7.app.AlertDialog)
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** The user leaves the app (Home): the shown screen pauses and stops. */
    public void home() {
        stack.peek().pause().stop();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Answers the newest request that the current activity sent to another app, as that app would. */
    public void answer(Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(current()).getNextStartedActivityForResult();
        if (request == null)
            throw new IllegalStateException("no request is waiting for an answer");
        shadowOf(current()).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** A returning login of the registered retailer (EVD 9876543210), location allowed: refresh the users, pick the first, log in. */
    public AppDriver login() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("EVD", "9876543210").commit();
        launch();
        click("btn_refresh_user");
        pick("spin_select_user", 1);
        click("btn_pos_proceed");
        return this;
    }

    /** Settings' Reset Data (from the first module's menu): every allowed module's configuration; back on the module grid. */
    public void resetConfiguration() {
        pick("gridview", 0);
        pick("navList", 0);
        click("btn_reset_data");
        dialogButton(true);
        back();
    }

    /**
     * Fills the new CAS_ADD_CUSTOMER application on screen (opened by a module menu's "*" entry), its fields saved as
     * the form saves them; the SIM is validated with the server first when a serial number is given. Returns its ids.
     */
    public String[] fillApplication(String serial) {
        android.os.Bundle args = ((android.support.v4.app.FragmentActivity) current()).getSupportFragmentManager()
                .findFragmentById(id("fragment_container")).getArguments();
        String[] ids = {args.getString("Applicationid"), args.getString("applicant_id")};
        String[] fields = {"PROVIDER_INFO", "CHANNEL_TYPE", "N_RETAIL", "PROVIDER_INFO", "IS_MNP_CONNECTION", "NEW",
                "PROVIDER_INFO", "SERIAL_NO", serial == null ? "89910000000000000013" : serial,
                "INNER_AGENT_AUTH_TAB", "INNER_AGENT_AADHAAR_NUMBER", "345678901234", "INNER_AGENT_AUTH_TAB", "INNER_AGENT_AUTH_DEC_CHECK", "Y",
                "CAF", "TARIFF_PLAN", "P199", "CAF", "ID_PROOF", "PAN", "CAF", "CUSTOMER_PERM_SAME_AS_UIDAI", "Y", "CAF", "CUSTOMER_CONNS_TOTAL", "0",
                "DECLARATION", "DECALARATION_YESNO", "Y", "DECLARATION", "AGENT_DECLARATION_YESNO", "Y"};
        for (int i = 0; i < fields.length; i += 3) {
            com.fendatro.corelib.db.DatabaseManager.saveTabItemData(app, fields[i + 1], fields[i + 2], ids[0], ids[1], fields[i], "-1",
                    "CAS_ADD_CUSTOMER", "", "-1", com.fendatro.corelib.db.BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
            if (i == 6 && serial != null)
                clickText("Validate");
        }
        return ids;
    }

    /** Clicks the shown button with that text (the form's own buttons carry no id). */
    public void clickText(String text) {
        View button = dialog() != null ? find(dialog().getWindow().getDecorView(), text) : null;
        if (button == null)
            button = find(current().getWindow().getDecorView(), text);
        if (button == null)
            throw new IllegalArgumentException("no button " + text + " on screen");
        button.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.Button && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows: the activity, each visible view's id and text, an open dialog, the latest toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getSimpleName()).append('\n');
        if (activity != null)
            describe(activity.getWindow().getDecorView(), out, "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (toast() != null)
            out.append("toast: ").append(toast()).append('\n');
        return out.toString();
    }

    private void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (name != null || (text != null && !text.isEmpty())) {
            out.append(indent).append(name == null ? "-" : name).append(" (").append(view.getClass().getSimpleName()).append(')');
            if (text != null && !text.isEmpty())
                out.append(view instanceof EditText ? " = " : ": ").append(text.replace('\n', ' '));
            out.append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out, name != null ? indent + "  " : indent);
    }
}
