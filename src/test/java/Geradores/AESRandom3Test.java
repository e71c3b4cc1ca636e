package Geradores;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

/** The generator's public calls: the same seed gives the same values, whole longs, long seeds. */
class AESRandom3Test {

    @Test
    void seedsRepeatAndLongsTakeAllValues() throws Exception {
        byte[] seed = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6};
        AESRandom3 random = new AESRandom3(seed);
        // the values that this seed has always given: a draw must stay repeatable
        assertArrayEquals(new int[] {859, 41, 644, 234, 314, 566}, IntStream.generate(() -> random.nextInt(1000)).limit(6).toArray());
        long[] longs = LongStream.generate(random::nextLong).limit(200).toArray();
        assertTrue(LongStream.of(longs).anyMatch(value -> value < 0));
        assertTrue(LongStream.of(longs).noneMatch(value -> value == 0));
        AESRandom3 longSeeded = new AESRandom3(12345L), again = new AESRandom3(12345L);
        assertArrayEquals(LongStream.generate(longSeeded::nextLong).limit(5).toArray(), LongStream.generate(again::nextLong).limit(5).toArray());
    }
}
