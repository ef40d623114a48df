/*
 * Wraps Android runtime permissions by registering a launcher that routes the grant result to an
 * onGranted or onDenied callback, and by checking whether a permission is already held.
 */
package com.tortevex.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The launcher must be registered while the fragment is being set up, for example in a property
 * initializer, or the activity result library throws.
 */
fun Fragment.activityPermissionResultCallback(
    onGranted: () -> Unit = {},
    onDenied: () -> Unit = {}
): ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if(isGranted) {
            onGranted()
        } else {
            onDenied()
        }
    }

fun Context.isPermissionGranted(permissionString: String) =
    ContextCompat.checkSelfPermission(this, permissionString) == PackageManager.PERMISSION_GRANTED

fun Fragment.isPermissionGranted(permissionString: String) =
    ContextCompat.checkSelfPermission(requireContext(), permissionString) == PackageManager.PERMISSION_GRANTED
