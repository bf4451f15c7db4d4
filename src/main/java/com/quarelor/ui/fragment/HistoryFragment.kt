/*
 * Gives subclasses the TrainingSession view model shared through the hosting activity.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.activityViewModels
import app.sync.training.TrainingSession

open class HistoryFragment : BaseFragment() {

    val viewModel: TrainingSession by activityViewModels()
}
