/*
 * Writes slowCount plus 个 into allSlowTotal of the activity reached through owner.payContext; as a
 * view update it must run on the main thread.
 */
package com.jallatro.billing.dialog;

final class RefreshSlowCountTask implements Runnable {
    final PaySmsCallback owner;
    
    RefreshSlowCountTask(final PaySmsCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.payContext.activity.allSlowTotal.setText(owner.payContext.activity.slowCount + "个");
    }
}
