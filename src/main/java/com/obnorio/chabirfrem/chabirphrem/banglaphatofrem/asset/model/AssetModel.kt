/*
 * Parcelable asset; localPath is set only once its data file exists, thumbPath once cached.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class AssetModel(val key: String, val thumb: String, val file: String, var localPath: String? = null, var thumbPath: String? = null) : Parcelable
