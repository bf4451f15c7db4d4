package com.quarelor.rest

import a0.e0
import a0.n0.d
import a0.n0.p

import com.quarelor.data.response.ActivitiesResponse
import com.quarelor.data.response.StreamResponse

interface Api {

    @d("activity/all.php")
    fun getActivities(@p("token") token: String): b0.d<e0<ActivitiesResponse>>

    @d("activity/one.php")
    fun getActivity(@p("token") token: String, @p("id") id: Long): b0.d<e0<StreamResponse>>
}
