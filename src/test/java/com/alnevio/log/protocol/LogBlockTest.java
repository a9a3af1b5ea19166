/*
 * Tests the log packaging path: a log file is compressed into an encoded block and back, and the
 * block parser is checked against hand-altered byte streams. Blocks are built by genBlockStream
 * from a head and a payload and read back with genBlock or genHead. The tests change single bytes
 * at offsets derived from the magic and version lengths to reach each rejection. Runs under
 * Robolectric.
 */
package com.alnevio.log.protocol;

import com.alnevio.log.protocol.capkgpro.BlockHead;
import com.alnevio.log.protocol.capkgpro.BlockHeadItemEnumer;
import com.alnevio.log.protocol.capkgpro.BlockStreamAnalysor;
import com.alnevio.log.protocol.common.Constant;
import com.alnevio.log.protocol.common.Tools;
import com.alnevio.log.protocol.exp.ConditionMismatchException;
import com.alnevio.log.protocol.exp.ProtocolFormatException;
import com.alnevio.log.protocol.stream.BytesInputStream;
import com.alnevio.log.protocol.tranpro.codec.BitMixupCodecoder;
import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.utils.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LogBlockTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fixed head with a known device key and start time, so later asserts can compare against
     * these values.
     */
    private static BlockHead head() {
        BlockHead head = new BlockHead();
        head.setDevKey("device-1");
        head.setStartTs(1700000000000L);
        return head;
    }

    @Test
    public void logFileComesBackByteForByteAndItsHeadHoldsStartTimeChannelAndDevice() throws Exception {
        // DEVICE_KEY is a static field, so setting it here decides the device key the encoder
        // writes into the head. The expected start time equals the number after the underscore in
        // the file name.
        WebConstants.DEVICE_KEY = "device-42";
        File log = tmp.newFile("log_1700000000000");
        byte[] text = "第一行 log line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
        Files.write(log.toPath(), text);
        File encoded = tmp.newFile("encoded");
        // Each direction gets its own scratch file besides its input and output.
        ZipUtils.doGZipCompressForLog(log, tmp.newFile("gz"), encoded);
        File back = tmp.newFile("back");
        ZipUtils.doGZipUnCompressForLog(encoded, tmp.newFile("gz2"), back);

        assertArrayEquals(text, Files.readAllBytes(back.toPath()));
        // The encoded file holds the block after BitMixupCodecoder, so it must be decoded before
        // its head can be read.
        byte[] block = new BitMixupCodecoder().decoding(Files.readAllBytes(encoded.toPath()));
        BlockHead head = BlockStreamAnalysor.genHead(new BytesInputStream(block));
        assertEquals(Long.valueOf(1700000000000L), head.getStartTs());
        assertEquals(WebConstants.CHANNEL, head.getChannel());
        assertEquals("device-42", head.getDevKey());
        // The end time is expected to be the log file's modification time, and pckSize the length
        // of the whole decoded block.
        assertEquals(Long.valueOf(log.lastModified()), head.getEndTs());
        assertEquals(block.length, head.getPckSize());
    }

    @Test
    public void fileNameWithoutTimeWritesNothing() throws Exception {
        // A name without an underscore-separated time makes the compressor throw
        // ArrayIndexOutOfBoundsException. The test never creates the encoded file, so length 0
        // shows that nothing was written to it.
        File log = tmp.newFile("nolog");
        File encoded = new File(tmp.getRoot(), "encoded");
        try {
            ZipUtils.doGZipCompressForLog(log, tmp.newFile("gz"), encoded);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        assertEquals(0, encoded.length());
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so an accepted stream escapes the
     * catch and fails the test. A thrown subclass of type also fails, because the classes are
     * compared exactly.
     */
    private static void assertRejected(byte[] stream, Class<? extends Exception> type) {
        try {
            BlockStreamAnalysor.genBlock(stream);
            fail("accepted " + Arrays.toString(stream));
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void parserRejectsBrokenBlocks() throws Exception {
        byte[] good = BlockStreamAnalysor.genBlockStream(head(), new byte[]{1, 2, 3});
        // The unaltered stream gives back its payload, so each later rejection comes from the
        // single change made to it.
        assertArrayEquals(new byte[]{1, 2, 3}, BlockStreamAnalysor.genBlock(good).getPayload());

        byte[] wrongMagic = good.clone();
        // Byte 0 lies in the magic, which comes first; the version starts right after
        // LOG_MAGIC_BYTE_LEN bytes.
        wrongMagic[0]++;
        assertRejected(wrongMagic, ConditionMismatchException.class);

        byte[] wrongVersion = good.clone();
        wrongVersion[Constant.LOG_MAGIC_BYTE_LEN]++;
        assertRejected(wrongVersion, ConditionMismatchException.class);

        // Even one extra trailing byte is refused, and it raises the mismatch exception, not the
        // format one.
        assertRejected(Arrays.copyOf(good, good.length + 1), ConditionMismatchException.class);

        byte[] tooLarge = BlockStreamAnalysor.genBlockStream(head(), new byte[]{1, 2, 3});
        // This is the last of the four total-length bytes that begin right after the version, the
        // same field the IP test rewrites. Adding 10 makes the length claim more bytes than the
        // stream holds, which is a format error.
        tooLarge[Constant.LOG_MAGIC_BYTE_LEN + Constant.LOG_VER_BYTE_LEN + 3] += 10;
        assertRejected(tooLarge, ProtocolFormatException.class);

        // Cutting the stream down to its first five bytes is also a format error.
        assertRejected(Arrays.copyOf(good, 5), ProtocolFormatException.class);
    }

    @Test
    public void itemsTheReaderDoesNotHandleAreSteppedOver() throws Exception {
        byte[] good = BlockStreamAnalysor.genBlockStream(head(), new byte[]{1, 2, 3});
        // The layout this test relies on: magic, version, a four-byte total length, then at
        // countAt a one-byte count of head items. Each item is an id byte, a two-byte length and
        // the value.
        int countAt = Constant.LOG_MAGIC_BYTE_LEN + Constant.LOG_VER_BYTE_LEN + 4;
        byte[] ip = "10.0.0.1".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Splices a CLIENT_IP item in right after the count byte, so it becomes the first item.
        out.write(good, 0, countAt + 1);
        out.write(new byte[]{(byte) BlockHeadItemEnumer.CLIENT_IP.getId(), 0, (byte) ip.length});
        out.write(ip);
        out.write(good, countAt + 1, good.length - countAt - 1);
        byte[] withIp = out.toByteArray();
        // Raises the item count by one and rewrites the four-byte total length for the new size,
        // which is 3 + 8 = 11 bytes more than good.
        withIp[countAt]++;
        System.arraycopy(Tools.toBytes(withIp.length), 0, withIp, countAt - 4, 4);

        // The reader steps over the unhandled item by its length, so the known items and the
        // payload come out unchanged.
        BlockHead head = BlockStreamAnalysor.genHead(new BytesInputStream(withIp));
        assertEquals("device-1", head.getDevKey());
        assertEquals(Long.valueOf(1700000000000L), head.getStartTs());
        assertArrayEquals(new byte[]{1, 2, 3}, BlockStreamAnalysor.genBlock(withIp).getPayload());
    }

    @Test
    public void emptyBlockHasNoHead() throws Exception {
        // An empty block stream yields a null head, and genBlock refuses it as a mismatch.
        byte[] empty = BlockStreamAnalysor.genEmptyBlockStream();
        assertNull(BlockStreamAnalysor.genHead(new BytesInputStream(empty)));
        assertRejected(empty, ConditionMismatchException.class);
    }
}
