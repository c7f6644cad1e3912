/*
 * Runnable that writes game.bishaCount, followed by 个, into the allShaTotal view.
 */
package com.jallatro.pay2;

final class BishaCountUpdater
  implements Runnable
{
  final PayCallback callback;

  BishaCountUpdater(PayCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.callback.owner.game.allShaTotal.setText(this.callback.owner.game.bishaCount + "个");
  }
}
