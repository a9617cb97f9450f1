// Stand-in for rxandroidaudio's PlayConfig (com.github.piasy:rxandroidaudio, not served by Maven
// Central): the file to play and whether to loop it.
package com.github.piasy.rxandroidaudio;

import java.io.File;

public final class PlayConfig {
    final File file;
    final boolean looping;

    private PlayConfig(File file, boolean looping) {
        this.file = file;
        this.looping = looping;
    }

    public static Builder file(File file) {
        return new Builder(file);
    }

    public static final class Builder {
        private final File file;
        private boolean looping;

        Builder(File file) {
            this.file = file;
        }

        public Builder looping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(file, looping);
        }
    }
}
