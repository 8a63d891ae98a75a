/*
 * Robolectric tests of the permission flow from a game's point of view. Each test asks RealShBSDK
 * for permissions from a plain activity, takes the intent it started and builds PermissionActivity
 * from that intent. It then drives the activity's buttons or back key. Finally it checks what the
 * listener received, what the activity asked the system for, and any toasts and started
 * activities.
 */
package com.talvavia.rhsdk.real.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.real.RealShBSDK;
import com.talvavia.rhsdk.real.entity.CRPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One array per listener notification; an empty list means nothing has been reported yet.
     */
    private final List<CRPermission[]> results = new ArrayList<>();

    /** A game's activity asks through the SDK; the activity it starts is brought up. */
    private PermissionActivity request(String... permissions) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 7 is checked inside the listener and against the system request, and the
        // description is expected as the message text.
        RealShBSDK.getInstance().requestPermissions(game, 7, permissions, "需要相机拍照",
                new ShunbSdkListener.PermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, CRPermission[] permissions) {
                        assertEquals(7, requestCode);
                        results.add(permissions);
                    }
                });
        // getNextStartedActivity takes the intent that requestPermissions started, so the built
        // activity sees the code, names and description as extras.
        return Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /**
     * Sets camera's AppOps mode to ignored for this app, so camera reads as forbidden even when
     * the runtime permission is granted.
     */
    private void ignoreCameraOp() {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void grantedPermissionsComeBackAtOnce() {
        shadowOf(app).grantPermissions(CAMERA);
        // With the permission already granted, the activity is expected to report code 0 and
        // finish during setup, without any button press.
        assertTrue(request(CAMERA).isFinishing());
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0].getCode());
    }

    @Test
    public void confirmAsksTheSystemAndTheGrantComesBack() {
        PermissionActivity activity = request(CAMERA);
        // Without the grant, nothing should be reported until the user acts.
        assertTrue(results.isEmpty());
        TextView message = view(activity, "shunbsdk_permission_tview_msg");
        assertEquals("需要相机拍照", message.getText().toString());
        click(activity, "shunbsdk_permission_btn_toshow");
        // Confirming is expected to ask the system with the same code 7 and the permission list.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CAMERA);
        // Delivers the reply the system would send after the grant; the result should then be code
        // 0 and the activity should close.
        activity.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{0});
        assertEquals(0, results.get(0)[0].getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackReportTheCancel() {
        click(request(CAMERA), "shunbsdk_permission_btn_cancel");
        // Two requests under the same code work because each report removes the listener entry and
        // the next request stores it again. Both cancel and back should report code 4 with the
        // cancel text.
        request(CAMERA).onBackPressed();
        assertEquals(2, results.size());
        for (CRPermission[] result : results) {
            assertEquals(4, result[0].getCode());
            assertEquals("您已取消权限申请", result[0].getDescribe());
        }
    }

    @Test
    public void unknownNameIsDroppedWithAToast() {
        PermissionActivity activity = request("android.permission.NO_SUCH_THING", CAMERA);
        // The unknown name should be announced by a toast and left out of the later system
        // request, which asks only for CAMERA.
        assertEquals("该权限不存在 android.permission.NO_SUCH_THING", ShadowToast.getTextOfLatestToast());
        click(activity, "shunbsdk_permission_btn_toshow");
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedButIgnoredOpOpensTheSettingsPage() {
        shadowOf(app).grantPermissions(CAMERA);
        ignoreCameraOp();
        PermissionActivity activity = request(CAMERA);
        click(activity, "shunbsdk_permission_btn_toshow");
        // The permission is granted but blocked by AppOps, so confirming should open this app's
        // details settings page and report nothing yet.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(results.isEmpty());
    }

    @Test
    public void oldTargetSdkGoesThroughAppOps() {
        // With target SDK 22, the test expects the click to report at once the code and text that
        // PhoneUtil.checkPermission gives for an ignored op.
        app.getApplicationInfo().targetSdkVersion = 22;
        ignoreCameraOp();
        click(request(CAMERA), "shunbsdk_permission_btn_toshow");
        assertEquals(1, results.get(0)[0].getCode());
        assertEquals("应用已被禁止授权", results.get(0)[0].getDescribe());
    }
}
