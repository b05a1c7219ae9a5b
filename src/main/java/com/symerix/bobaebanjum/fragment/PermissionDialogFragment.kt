/*
 * Shows a permission dialog bound to the activity-scoped SplashViewModel, so it shares state with
 * its hosting activity. It closes itself when isDismiss becomes true, passes its dismissal on to
 * an activity that implements OnDismissListener, and resizes its window from the screen size on
 * every resume.
 */
package com.symerix.bobaebanjum.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.symerix.bobaebanjum.databinding.PermissionDialogFragmentBinding
import com.symerix.bobaebanjum.utils.ResUtil
import com.symerix.bobaebanjum.viewmodel.SplashViewModel

class PermissionDialogFragment : DialogFragment() {
    /**
     * Scoped to the activity, so state set there reaches this dialog's bindings.
     */
    private val viewModel: SplashViewModel by activityViewModels()
    companion object {
        fun newInstance(): PermissionDialogFragment {
            return PermissionDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PermissionDialogFragmentBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Only true dismisses; false leaves the dialog open.
        viewModel.isDismiss.observe(viewLifecycleOwner) {
            if(it)
                dismiss()
        }

        binding.vm = viewModel
        binding.executePendingBindings()

        return binding.root
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity: Activity? = activity
        // Lets the activity react to the dialog closing.
        if (activity is OnDismissListener) {
            activity.onDismiss(dialog)
        }
    }

    override fun onResume() {
        super.onResume()

        val params = dialog?.window?.attributes

        // Tall screens cap height at 1.3 × width, e.g. 1080×2400 gives 1404 px; otherwise height
        // is screen height minus 140 dp, width always minus 40 dp.
        if(ResUtil.displayHeight > (ResUtil.displayWidth * 1.3).toInt()) {
            params?.width = (ResUtil.displayWidth - ResUtil.convertDpToPx(40)).toInt()
            params?.height = (ResUtil.displayWidth * 1.3).toInt()
        }
        else {
            params?.width = (ResUtil.displayWidth - ResUtil.convertDpToPx(40)).toInt()
            params?.height = (ResUtil.displayHeight - ResUtil.convertDpToPx(140)).toInt()
        }

        dialog?.window?.attributes = params
    }
}
