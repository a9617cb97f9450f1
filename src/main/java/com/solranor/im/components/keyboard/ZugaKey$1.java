package com.solranor.im.components.keyboard;

/**
 * Key-repeat task that reposts itself, so it sends the key code once and then again every 100 ms
 * until it is removed from the handler.
 */
class ZugaKey$1 implements Runnable {
    final /* synthetic */ ZugaKey this$0;

    ZugaKey$1(ZugaKey keyVar) {
        this.this$0 = keyVar;
    }

    public void run() {
        this.this$0.keyListener.onKey(this.this$0.keyCode);
        // Reposting this same instance lets one removeCallbacks call on the handler stop the
        // repeat.
        this.this$0.repeatHandler.postDelayed(this, 100);
    }
}
