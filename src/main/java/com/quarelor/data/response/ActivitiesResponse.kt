/*
 * Typed envelope whose data field holds a list of training activities.
 */
package com.quarelor.data.response

import com.quarelor.data.TrainingActivity

class ActivitiesResponse : BaseResponse<List<TrainingActivity>>()
