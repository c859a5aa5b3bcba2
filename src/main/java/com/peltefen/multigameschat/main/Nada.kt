package com.peltefen.multigameschat.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * An empty placeholder fragment that creates no view.
 */
class Nada : Fragment() {

    /**
     * Returning null gives a fragment with no UI; it still follows the lifecycle of its host.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return null
    }

    companion object {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private const val ARG_SECTION_NUMBER = "section_number"

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        fun newInstance(sectionNumber: Int): Nada {
            val fragment = Nada()
            val args = Bundle()
            // Kept in the arguments Bundle, which the system hands back when it recreates the
            // fragment.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
