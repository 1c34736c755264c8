/*
 * Confirm handler for the delete dialog that DetailItemClickListener opens from its third popup
 * entry; it sends the request and passes the result to DeleteResultObserver.
 */
package com.minotra.yunxx.ui.about.activity

import android.support.v7.app.AlertDialog
import android.view.View

import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.app.WanService

class DeleteClickListener(val outer: DetailItemClickListener, val enterDialog: AlertDialog): View.OnClickListener{
    override fun onClick(view: View?) {
        // The activity's ids is turned into a string for the request, and the listener passes
        // itself so the observer can reach both the dialog and the activity.
        WanService.delWz(outer.outer.activity.ids.toString())
                .compose(RxSchedulersHelper.io())
                .compose(RxResultHelper.handleResult())
                .subscribe(DeleteResultObserver(this))
    }

}
