package com.solranor.ime.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solranor.im.ZugaIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The input engine's rules: spelling the typed codes, ranking candidates, learning what follows what. */
@RunWith(RobolectricTestRunner.class)
public class ImeLibraryTest {
    private final ImeLibrary ime = ImeLibrary.getInstance();

    @Before
    public void forgetLearntWords() {
        ime.clearUserDictionary(ZugaIM.getInstance());
    }

    @Test
    public void shiftMarksOnlyTheNextLetterAndTheConnectorJoinsASuffix() {
        int[] codes = {0x182A, ImeLibrary.CODE_SHIFT, 0x1820, 0x1836, ImeLibrary.CODE_SUFFIX_CONNECTOR, 0x1820};
        assertEquals("bAy-a", ime.decodeCodes(codes));
        assertEquals("\u182A\u1820\u180B\u1836\u202F\u1820", ime.toMongolian(codes));
    }

    @Test
    public void anExactWordComesFirstAndLettersThatSpellNoWordHaveNoWordId() {
        List<ImeLibrary.WordCandidate> exact = ime.getCandidates(new int[]{0x182A, 0x1822});
        assertEquals("\u182A\u1822", exact.get(0).getWord());
        assertFalse(exact.get(0).getWordId().isEmpty());
        assertEquals("\u182A\u1822\u1833\u1821", exact.get(1).getWord());

        List<ImeLibrary.WordCandidate> none = ime.getCandidates(new int[]{0x1839, 0x1839});
        assertEquals(1, none.size());
        assertTrue(none.get(0).getWordId().isEmpty());
    }

    @Test
    public void committedWordsAreLearntWithTheWordsThatFollowThemMostOftenFirst() {
        ime.getPhraseCandidates("\u182A\u1822 \u1832\u1820 ", 5);
        ime.getPhraseCandidates("\u182A\u1822 \u1834\u1822 ", 5);
        ime.getPhraseCandidates("\u182A\u1822 \u1834\u1822 ", 5);

        assertEquals(Arrays.asList("\u1834\u1822", "\u1832\u1820"), ime.tokenize("\u182A\u1822"));
        List<ImeLibrary.WordCandidate> next = ime.getPhraseCandidates("\u182A\u1822 ", 1);
        assertEquals(1, next.size());
        assertEquals("\u1834\u1822", next.get(0).getWord());
        List<ImeLibrary.WordCandidate> learnt = ime.getCandidates(new int[]{0x1834});
        assertEquals("\u1834\u1822", learnt.get(0).getWord());
        assertTrue(learnt.get(0).isHighlight());
    }
}
