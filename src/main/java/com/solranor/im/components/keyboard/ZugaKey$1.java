/*
 * Runnable that sends the key's code to its listener, then reposts itself to run again 100 ms
 * later.
 */
package com.solranor.im.components.keyboard;

class ZugaKey$1 implements Runnable {
    final ZugaKey key;

    ZugaKey$1(ZugaKey key) {
        this.key = key;
    }

    public void run() {
        this.key.keyListener.onKey(this.key.keyCode);
        this.key.repeatHandler.postDelayed(this, 100);
    }
}
