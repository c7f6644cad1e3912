/*
 * Runnable that writes game.slowCount, followed by 个, into the allSlowTotal view.
 */
package com.jallatro.pay2;

final class SlowCountUpdater
  implements Runnable
{
  final PayCallback callback;

  SlowCountUpdater(PayCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.callback.owner.game.allSlowTotal.setText(this.callback.owner.game.slowCount + "个");
  }
}
