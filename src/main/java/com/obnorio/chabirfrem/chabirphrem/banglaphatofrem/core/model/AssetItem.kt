package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.model

/** What AssetPickerListener.onModelSelected takes; nothing selects one yet. */
class AssetItem
