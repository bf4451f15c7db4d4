package com.quarelor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import app.ViewIds

import com.quarelor.R
import com.quarelor.ui.MainActivity

import t.b.k.i
import t.b.k.m

open class BaseFragment : Fragment() {

    fun showErrorDialog(error: String) {
        i.a(s0()).apply {
            a.h = error
            a.i = a.a.getText(R.string.ok)
            a.j = null
        }.d()
    }

    fun setProgressVisible(isVisible: Boolean) {
        (j() as? MainActivity)?.findViewById<FrameLayout>(ViewIds.progressLayout)?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(ViewIds.backButton)?.setOnClickListener {
            m.i.U(this).g()
        }
    }
}
