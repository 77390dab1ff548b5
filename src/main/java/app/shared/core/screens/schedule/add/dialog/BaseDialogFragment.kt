package app.shared.core.screens.schedule.add.dialog

import androidx.fragment.app.DialogFragment

/** The base of the add screen's dialogs. */
open class BaseDialogFragment : DialogFragment()
