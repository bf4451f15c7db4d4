package com.quarelor.data

import android.content.Intent

/** The sign-in redirect that reached MainActivity (its data Uri carries the token). */
class StravaAuthEvent(val intent: Intent?)
