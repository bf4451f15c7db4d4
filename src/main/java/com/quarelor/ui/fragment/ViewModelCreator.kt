package com.quarelor.ui.fragment

import t.d.b.j_2

object ViewModelCreator : Function0<j_2> {
    override fun invoke(): j_2 = j_2()
}
