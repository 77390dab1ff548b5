package com.norvatix.timezoneconverter.views.common.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** A screen whose own view models, too, are made by the activity's factory with the app's services. */
open class BaseFragment : Fragment() {
    /**
     * Without this override, viewModels() in subclasses would get the fragment's own default
     * factory instead of the activity's.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
