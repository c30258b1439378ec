/*
 * Parcelable category passed in intents; thumbPath is filled once the thumbnail is cached.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class AssetCategory(val key: String, val name: String, val layout: String, val thumb: String, var thumbPath: String? = null) : Parcelable
