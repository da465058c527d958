/*
 * Serves as a base screen that inflates a layout chosen by the subclass, tracks whether camera and
 * microphone access are held, and hosts fragments in a single container. onCreate runs the
 * permission scan and registers with the default EventBus, and onDestroy unregisters, so
 * FocusEvents reach onMessageEvent only between those two calls. The allGranted flag is shared by
 * the scan, the Dexter listener callback and setAllGranted, and subclasses read it through
 * isAllGranted. Back presses and leaving the app both depend on QuestionCache state, and the
 * screen stays on only while the activity is resumed.
 */
package com.briteria.interviewer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.core.content.PermissionChecker
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.briteria.interviewer.ai.R
import com.briteria.interviewer.cache.QuestionCache
import com.briteria.interviewer.dialog.AppUtils
import com.briteria.interviewer.events.EventManager
import com.briteria.interviewer.events.FocusEvent
import com.briteria.interviewer.fragments.BaseFragment
import com.briteria.interviewer.request.RequestAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class PermissionActivity : AppCompatActivity(),MultiplePermissionsListener{
    /**
     * Matched in onActivityResult, where any result with a different code goes to the superclass.
     */
    private val requestCode = 1

    private val requiredPermissions =
        AppUtils.toList(*arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))

    /**
     * Starts true and is only ever cleared by checkPermissions; it can become true again only
     * through setAllGranted or onPermissionsChecked.
     */
    private var allGranted = true
    protected abstract fun getLayoutResId(): Int;
    protected fun setAllGranted(allGranted: Boolean) {
        this.allGranted = allGranted
    }

    /**
     * Stops at the first denied permission, so with CAMERA denied, RECORD_AUDIO is never checked;
     * a fully granted scan leaves the flag unchanged rather than setting it.
     */
    private fun checkPermissions() {
        for (permission in requiredPermissions) {
            var permissionDenied: Boolean
            // Activity.checkSelfPermission exists from API 23, so earlier devices go through the
            // support PermissionChecker instead.
            if (Build.VERSION.SDK_INT >= 23) {
                permissionDenied = checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
            } else {
                permissionDenied = PermissionChecker.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            }
            if (permissionDenied) {
                allGranted = false
                break
            }
        }
    }

    /**
     * Completes the caller's task: a server version newer than the built-in string fails it with
     * the upgrade exception, while an equal or older one succeeds with null.
     */
    private fun checkAppVersion(taskSource: TaskCompletionSource<Void>, serverVersion: String) {
        val appVersion = "1.1.19"
        if (AppUtils.isNewerVersion(serverVersion, appVersion)) {
            taskSource.setException(java.lang.Exception("Need upgrade"))
        } else {
            taskSource.setResult(null)
        }
    }

    /**
     * The returned task completes only from inside checkVersion's success listener, which is bound
     * to this activity's lifecycle.
     */
    protected fun requestVersionCheck(): Task<Void> {
        val taskSource = TaskCompletionSource<Void>()
        val requestAdapter = RequestAdapter.getInstance()
        requestAdapter.checkVersion().addOnSuccessListener(this) { version -> checkAppVersion(taskSource, version) }
        return taskSource.task
    }

    protected fun findFragmentByTag(tag: String): Fragment? {
        val fragmentManager: FragmentManager = supportFragmentManager
        return fragmentManager.findFragmentByTag(tag)
    }

    protected fun isAllGranted(): Boolean {
        return allGranted
    }

    /**
     * Returns early when a fragment with the same tag is already attached, so repeated calls don't
     * commit again; otherwise it replaces whatever occupies fragment_container.
     */
    protected fun addFragment(fragment: BaseFragment) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val existing: Fragment? = fragmentManager.findFragmentByTag(fragment.getFragmentTag())
        if (null != existing) {
            return
        }
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, fragment.getFragmentTag())
        transaction.commit()
    }

    protected fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    /**
     * Returning from a screen started with code 1 triggers a rescan, which can only lower
     * allGranted, never raise it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            checkPermissions()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back presses are swallowed until QuestionCache reports complete.
     */
    override fun onBackPressed() {
        if (QuestionCache.getInstance().isComplete()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        checkPermissions()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so hiding the keyboard touches the view from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FocusEvent) {
        val view: View? = event.view
        if (null != view) {
            hideKeyboard(view)
        }
    }

    /**
     * Paired with onResume, so the keep-screen-on flag is held only while this activity is in the
     * foreground.
     */
    override fun onPause() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    /**
     * Cancels the pending request instead of showing any rationale to the user.
     */
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>,
        token: PermissionToken
    ) {
        println("onPermissionRationaleShouldBeShown")
        token.cancelPermissionRequest()
    }

    /**
     * Replaces any earlier scan result with the outcome of Dexter's report.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        allGranted = report.areAllPermissionsGranted()
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * When questions are loaded but not all finished, leaving through Home posts a home event
     * before the default handling runs.
     */
    override fun onUserLeaveHint() {
        if (QuestionCache.getInstance().isLoaded() && !QuestionCache.getInstance().isAllFinished()) {
            EventManager.companion.getInstance().postHomeEvent()
        }
        super.onUserLeaveHint()
    }
}
