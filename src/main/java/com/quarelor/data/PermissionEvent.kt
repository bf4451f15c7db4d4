package com.quarelor.data

/** The answer to a permission request that reached MainActivity. */
class PermissionEvent(val requestCode: Int, val isGranted: Boolean)
