package com.fendatro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
    /** The newest permission request that the phone's prompt has answered. */
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;

    public AppDriver() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // a new process: the app's values kept in memory are gone (the test JVM keeps the classes between tests)
        java.lang.reflect.Field memory = com.fendatro.corelib.utils.SharedPrefsManager.class.getDeclaredField("mapLoginDetails");
        memory.setAccessible(true);
        ((java.util.Map<?, ?>) memory.get(null)).clear();
        com.fendatro.corelib.utils.SharedPrefsManager.initMemory();
        com.fendatro.corelib.activity.BaseLoginActivity.sendotp = true;
        com.fendatro.corelib.fragements.ModuleListingFragment.setSelectedModuleID("");
        com.zalmevex.pe.fingerscan.DeviceManager.selectedDevice = com.zalmevex.pe.fingerscan.DeviceManager.DeviceType.NONE;
        // a phone creates the manifest's providers when the process starts
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.fendatro.icas");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the phone has a back camera (the scanner app uses it)
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", "http://127.0.0.1:" + server.port()).commit();
    }

    public AppDriver launch() {
        launch(new Intent(app, LoginActivity.class));
        return this;
    }

    /** Android starts one of the app's activities, e.g. the one an attached USB device is to open. */
    public void start(Intent intent) {
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && !top.get().isFinishing())
            top.pause();
        launch(intent);
        settle();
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
                // a screen that finished itself pauses and goes, as on a phone
                if (top != null && top.get().isFinishing())
                    stack.pop().pause().stop().destroy();
                else if (top != null)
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
        if (current() != null)
            slideDrawers(current().getWindow().getDecorView());
        settle();
    }

    /** The frame a phone draws once the time has passed: a sliding drawer reaches its end (Robolectric draws none). */
    private static void slideDrawers(View view) {
        if (view instanceof DrawerLayout)
            view.computeScroll();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                slideDrawers(((ViewGroup) view).getChildAt(i));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The newest dialog still showing (one dialog may open over another). */
    public Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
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

    /**
     * ID, or ID[LABEL] for the view with that id in the row of the field labelled LABEL (a case form repeats its
     * ids). A view in a closed drawer is reached as a user does: the drawer is opened first.
     */
    public <T extends View> T target(String name) {
        int label = name.indexOf('[');
        String idName = label < 0 ? name : name.substring(0, label);
        openDrawerOf(idName);
        return label < 0 ? this.<T>view(name) : this.<T>field(name.substring(label + 1, name.length() - 1), idName);
    }

    /** Opens the closed drawer that holds the activity's view with that id; as it settles the app rebuilds its rows. */
    private void openDrawerOf(String idName) {
        for (View view = current() == null ? null : current().findViewById(id(idName)); view != null && view.getParent() instanceof View; view = (View) view.getParent())
            if (view.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                advance(1000); // a slide that the app started (closing the drawer) ends first
                if (!((DrawerLayout) view.getParent()).isDrawerOpen(view)) {
                    ((DrawerLayout) view.getParent()).openDrawer(view);
                    advance(1000);
                }
                return;
            }
    }

    public void type(String name, String text) {
        type(this.<TextView>target(name), text);
    }

    public void type(TextView view, String text) {
        view.setText(text);
        settle();
    }

    public void click(String name) {
        click(target(name));
    }

    public void click(View view) {
        view.performClick();
        settle();
    }

    public void pick(String name, int position) {
        pick(target(name), position);
    }

    public void pick(View view, int position) {
        int count = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter().getItemCount() : ((AdapterView<?>) view).getCount();
        if (position < 0 || position >= count)
            throw new IllegalArgumentException("no row " + position + ": the list holds " + count);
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

    /** Clicks the shown view with that id and text (a check box or row of a list). */
    public void click(String name, String text) {
        Dialog dialog = dialog();
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), id(name), text);
        if (view == null)
            throw new IllegalArgumentException("no view " + name + " showing " + text);
        view.performClick();
        settle();
    }

    private static View find(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks the row of a list, spinner or grid that shows the given text. */
    public void pick(String name, String text) {
        AdapterView<?> list = target(name);
        for (int i = 0; i < list.getCount(); i++)
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                pick(list, i);
                return;
            }
        throw new IllegalArgumentException("no row " + text + " in " + name);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Returning login (EVD already registered on this phone) as the named user, up to the main screen. */
    public AppDriver login(String evd, String user) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("EVD", evd).commit();
        launch();
        click("btn_refresh_user");
        pick("spin_select_user", user);
        click("btn_pos_proceed");
        return this;
    }

    /** From a module's main menu: the work list's first-login prompt downloads every allowed module's configuration. */
    public void downloadConfiguration() {
        click("rl_listing_container");
        dialogButton(true);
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
        dialogButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    /** Presses a button of the open alert dialog: DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    public void dialogButton(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof android.support.v7.app.AlertDialog)
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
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

    /** The RD service app: places the finger image on the reader and answers the pending capture request. */
    public void finger(byte[] image) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(current()).peekNextStartedActivityForResult();
        if (request == null)
            throw new IllegalStateException("no capture request is waiting");
        answer(rdservice.RdService.reply(app, request.intent, image));
    }

    /** The camera app: writes the photo where the pending capture request points (EXTRA_OUTPUT) and answers with no data. */
    public void camera(byte[] image) throws java.io.IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(current()).peekNextStartedActivityForResult();
        if (request == null)
            throw new IllegalStateException("no capture request is waiting");
        java.nio.file.Files.write(java.nio.file.Paths.get(request.intent.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getPath()), image);
        answer(null);
    }

    /** The current activity's permission request that the phone's prompt still asks, or null. */
    public org.robolectric.shadows.ShadowActivity.PermissionsRequest permissionPrompt() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    /** The user answers the phone's permission prompt: allow grants every permission asked, deny refuses them. */
    public void permissions(boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = permissionPrompt();
        if (request == null)
            throw new IllegalStateException("no permission prompt is showing");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allow)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        else
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** The user answers the USB permission dialog of the app's newest request (needs ShadowUsbPermission). */
    public void usbPermission(boolean grant) throws Exception {
        if (!ShadowUsbPermission.answer(app, grant))
            throw new IllegalStateException("no USB permission request is waiting");
        settle();
    }

    /**
     * Plugs a USB reader in (no permission granted yet). Android announces it with the attach broadcast to the
     * manifest's receivers; a reader plugged in before the app ran was never announced to it.
     */
    public android.hardware.usb.UsbDevice plugIn(int vendorId, int productId, String product, boolean announce) {
        final String serial = product + "-" + vendorId;
        android.hardware.usb.UsbDevice device = new android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/00" + (productId % 10),
                vendorId, productId, 0, 0, 0, "Reader", product, "1.0", new android.hardware.usb.UsbConfiguration[0], serial,
                false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        shadowOf((android.hardware.usb.UsbManager) app.getSystemService(android.content.Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        if (announce)
            app.sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, device));
        settle();
        return device;
    }

    /** Clicks the shown view whose text is exactly this (a button without an id), in the open dialog first. */
    public void clickText(String text) {
        Dialog dialog = dialog();
        View view = dialog != null ? withText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null && current() != null)
            view = withText(current().getWindow().getDecorView(), text);
        if (view == null)
            throw new IllegalArgumentException("no view showing " + text);
        view.performClick();
        settle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** In a case form: the view with that id nearest to the shown label (tv_field_name) with this text, in the label's row. */
    @SuppressWarnings("unchecked")
    public <T extends View> T field(String label, String idName) {
        View labelView = withText(current().getWindow().getDecorView(), label);
        for (View row = labelView; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null)
            if (row.findViewById(id(idName)) != null)
                return (T) row.findViewById(id(idName));
        throw new IllegalArgumentException("no field " + label + " on screen");
    }

    /** The returning login, then Settings' Reset Data (from the first module's menu): every allowed module's configuration; back on the module grid. */
    public AppDriver loginWithConfiguration() {
        login();
        pick("gridview", 0);
        pick("navList", 0);
        click("btn_reset_data");
        dialogButton(true);
        back();
        return this;
    }

    /** The user leaves the app (Home): the shown screen pauses and stops. */
    public void home() {
        stack.peek().pause().stop();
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
        org.robolectric.shadows.ShadowActivity.PermissionsRequest prompt = permissionPrompt();
        if (prompt != null)
            out.append("permission prompt (allow|deny): ").append(String.join(", ", prompt.requestedPermissions)).append('\n');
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
            // a list or grid that lays out fewer rows than it holds
            if (view instanceof android.widget.AbsListView && ((AdapterView<?>) view).getCount() > ((ViewGroup) view).getChildCount())
                out.append(' ').append(((ViewGroup) view).getChildCount()).append(" of ").append(((AdapterView<?>) view).getCount());
            if (text != null && !text.isEmpty())
                out.append(view instanceof EditText ? " = " : ": ").append(text.replace('\n', ' '));
            out.append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out, name != null ? indent + "  " : indent);
    }
}
