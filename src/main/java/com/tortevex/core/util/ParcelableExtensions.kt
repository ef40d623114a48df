/*
 * Reads typed Parcelable and Serializable values from Intent and Bundle. Parcelable reads go
 * through BundleCompat, which picks the platform call for the running API level. The Intent
 * variants delegate through extras, so an Intent with no extras yields null. Serializable reads
 * use the class-checked getters from API 34 (NEW_API_SDK) and the untyped getter with a cast below
 * it.
 */
package com.tortevex.core.util

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import java.io.Serializable
import java.util.ArrayList

/**
 * Convenience methods for reading Parcelable and Serializable values from Intent and Bundle
 * across API levels.
 */

private const val NEW_API_SDK = 34

fun <T : Parcelable> Intent.parcelable(key: String, clazz: Class<T>): T? =
  extras?.parcelable(key, clazz)

fun <T : Parcelable> Bundle.parcelable(key: String, clazz: Class<T>): T? =
  BundleCompat.getParcelable(this, key, clazz)

fun <T : Parcelable> Bundle.parcelableArray(key: String, clazz: Class<T>): Array<T>? =
  BundleCompat.getParcelableArray(this, key, clazz) as? Array<T>?

fun <T : Parcelable> Intent.parcelableArrayList(key: String, clazz: Class<T>): ArrayList<T>? =
  extras?.parcelableArrayList(key, clazz)

fun <T : Parcelable> Bundle.parcelableArrayList(key: String, clazz: Class<T>): ArrayList<T>? =
  BundleCompat.getParcelableArrayList(this, key, clazz)

fun <T : Serializable> Intent.serializable(key: String, clazz: Class<T>): T? =
  if (Build.VERSION.SDK_INT >= NEW_API_SDK) {
    getSerializableExtra(key, clazz)
  } else {
    // Since T is erased, this cast checks only against Serializable, not against clazz; clazz is
    // used only on the API 34 branch.
    @Suppress("DEPRECATION") getSerializableExtra(key) as? T
  }

fun <T : Serializable> Bundle.serializable(key: String, clazz: Class<T>): T? =
  if (Build.VERSION.SDK_INT >= NEW_API_SDK) {
    getSerializable(key, clazz)
  } else {
    @Suppress("DEPRECATION") getSerializable(key) as? T
  }
