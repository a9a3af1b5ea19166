package com.alnevio.log.protocol.capkgpro;

import com.alnevio.log.protocol.common.Constant;
import com.alnevio.log.protocol.common.Tools;
import com.alnevio.log.protocol.exp.ConditionMismatchException;
import com.alnevio.log.protocol.exp.ProtocolFormatException;
import com.alnevio.log.protocol.stream.BytesInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Builds and parses log blocks laid out as magic, version, 4-byte package size, 1-byte item count,
 * type-length-value items, then the payload.
 */
public class BlockStreamAnalysor {


    /**
     * The package size written in the header counts both the header and the payload.
     */
    public static byte[] genBlockStream(BlockHead blockHead, byte[] payload) {
        byte[]            head        = genHeadStream(blockHead, payload.length);// 先构造log文件头
        byte[]            blockStream = new byte[head.length + payload.length]; // 构造数据块数组
        int basepos = 0;
        Tools.copy(head, blockStream, 0, head.length, basepos);
        basepos += head.length;
        Tools.copy(payload, blockStream, 0, payload.length, basepos);
        return blockStream;
    }

    public static byte[] genHeadStream(BlockHead blockHead, int payloadSize) {

        // build the item to add to block head
        List<BlockHeadItemEnumer> headFields = new ArrayList<>(); //data of head item
        List<byte[]>              headValues = new ArrayList<>(); // value of head item

        // build the header stream
        // 头大小: magic + 版本 + 包大小(4字节) + 头项个数(1字节)
        int headSize = Constant.LOG_MAGIC_VER_PCKSIZE_LEN + 1;
        byte[] magicBytes = Constant.LOG_MAGIC;
        byte[] ver        = Constant.LOG_VER;

        if (Objects.nonNull(blockHead.getSn())) {
            byte[] snbytes = Tools.toBytes(blockHead.getSn());
            headFields.add(BlockHeadItemEnumer.SN);
            headValues.add(snbytes);
        }
        if (Objects.nonNull(blockHead.getDevKey())) {
            byte[] devKeyBytes = Tools.toBytes(blockHead.getDevKey());
            headFields.add(BlockHeadItemEnumer.DEV_KEY);
            headValues.add(devKeyBytes);
        }
        if (Objects.nonNull(blockHead.getChannel())) {
            byte[] chnBytes = Tools.toBytes(blockHead.getChannel());
            headFields.add(BlockHeadItemEnumer.CHANNEL);
            headValues.add(chnBytes);
        }
        if (Objects.nonNull(blockHead.getPlat())) {
            byte[] platBytes = Tools.toBytes(blockHead.getPlat());
            headFields.add(BlockHeadItemEnumer.PLAT);
            headValues.add(platBytes);
        }
        if (Objects.nonNull(blockHead.getBigAppId())) {
            byte[] bigAppId = Tools.toBytes(blockHead.getBigAppId());
            headFields.add(BlockHeadItemEnumer.BIG_APP_ID);
            headValues.add(bigAppId);
        }
        if (Objects.nonNull(blockHead.getLogVer())) {
            byte[] logVer = Tools.toBytes(blockHead.getLogVer());
            headFields.add(BlockHeadItemEnumer.LOG_VER);
            headValues.add(logVer);
        }
        if (Objects.nonNull(blockHead.getStartTs())) {
            byte[] startTs = Tools.toBytes(blockHead.getStartTs());
            headFields.add(BlockHeadItemEnumer.START_TS);
            headValues.add(startTs);
        }

        if (Objects.nonNull(blockHead.getEndTs())) {
            byte[] endTs = Tools.toBytes(blockHead.getEndTs());
            headFields.add(BlockHeadItemEnumer.END_TS);
            headValues.add(endTs);
        }

        //计算包含头里面数据的实际的字节长度
        for (byte[] item : headValues) {
            headSize += item.length;
        }

        //采用type,length,value方式，则增加的长度为，每项三个字节，两个为长度，一个为类型
        headSize += headFields.size() * 3;
        int headstreamIndex = 0;

        //build the header of the log file
        byte[] headBytesArray = new byte[headSize];

        //magic
        Tools.copy(magicBytes, headBytesArray, 0, magicBytes.length, headstreamIndex);
        headstreamIndex += magicBytes.length;

        // log version
        Tools.copy(ver, headBytesArray, 0, ver.length, headstreamIndex);
        headstreamIndex += ver.length;

        //pck size, include the size of head.
        byte[] pckSizeBytes = Tools.toBytes(payloadSize + headSize);
        Tools.copy(pckSizeBytes, headBytesArray, 0, pckSizeBytes.length, headstreamIndex);
        headstreamIndex += pckSizeBytes.length;

        //number of head items
        byte[] headCountBytes = Tools.toBytes((byte) headFields.size());
        Tools.copy(headCountBytes, headBytesArray, 0, headCountBytes.length, headstreamIndex);
        headstreamIndex += headCountBytes.length;

        //copy the header items
        for (int i = 0; i < headFields.size(); i++) {
            //type id
            byte[] headFieldIndexBytes = Tools.toBytes((byte) headFields.get(i).getId());
            Tools.copy(headFieldIndexBytes, headBytesArray, 0, headFieldIndexBytes.length, headstreamIndex);
            //data length
            byte[] headFieldValueBytes    = headValues.get(i);
            // Item lengths are written as a short, and the reader rejects negative values.
            byte[] headFieldValueLenBytes = Tools.toBytes((short) headFieldValueBytes.length);
            headstreamIndex += headFieldIndexBytes.length;
            Tools.copy(headFieldValueLenBytes, headBytesArray, 0, headFieldValueLenBytes.length, headstreamIndex);
            //data of items
            headstreamIndex += headFieldValueLenBytes.length;
            Tools.copy(headFieldValueBytes, headBytesArray, 0, headFieldValueBytes.length, headstreamIndex);
            headstreamIndex += headFieldValueBytes.length;
        }

        return headBytesArray;
    }


    /*
     * build the empty block stream.
     */
    public static byte[] genEmptyBlockStream() {
        // build the null log stream block: magic + version + pck size
        byte[] magicBytes = Constant.LOG_MAGIC;
        byte[] ver        = Constant.LOG_VER;
        // An empty block is only magic, version and package size, with no item count; genHead
        // returns null when pckSize equals this length.
        int    bodySize   = Constant.LOG_MAGIC_VER_PCKSIZE_LEN;
        int basePos = 0;
        // build the empty log stream block
        byte[] head = new byte[bodySize];
        Tools.copy(magicBytes, head, 0, magicBytes.length, basePos);

        basePos += magicBytes.length;
        Tools.copy(ver, head, 0, ver.length, basePos);

        basePos += ver.length;
        byte[] pckSizeBytes = Tools.toBytes(bodySize);
        Tools.copy(pckSizeBytes, head, 0, pckSizeBytes.length, basePos);

        return head;
    }

    /*
     * analysis the block head from the log parameter stream.
     * @param bytesInputStream the instance of BytesInputStream which contain the stream
     * @return a object of type(BlockHead) if construction succeed, null for an empty block
     * @throws ProtocolFormatException when io error occurs or construction of BlockHead failure
     * @throws ConditionMismatchException when a requirement is not satisfied
     *
     */
    public static BlockHead genHead(BytesInputStream bytesInputStream) throws ProtocolFormatException, ConditionMismatchException {
        try {

            byte[] magic = bytesInputStream.nextBytes(Constant.LOG_MAGIC_BYTE_LEN);    // magic
            Tools.CheckingCondition(
                    Arrays.equals(magic, Constant.LOG_MAGIC),
                    "the magic number is wrong! actual magic is :" + Tools.toString(magic)
            );

            byte[] logVer = bytesInputStream.nextBytes(Constant.LOG_VER_BYTE_LEN);     // log version
            Tools.CheckingCondition(
                    Arrays.equals(logVer, Constant.LOG_VER),
                    "the version of log stream is wrong! actual version is :" + Tools.toString(logVer)
            );

            int pckSize = bytesInputStream.nextInt();

            BlockHead blockHead = null;
            // A package size equal to the bare prefix marks an empty block, so no item count
            // follows.
            if (Constant.LOG_MAGIC_VER_PCKSIZE_LEN == pckSize) {
                return blockHead;
            }

            int headCount = bytesInputStream.nextByte();            // size of head item
            // Starts from the fixed prefix plus the count byte plus 3 bytes per item; item data
            // lengths are added in the loop.
            int headSize = Constant.LOG_MAGIC_VER_PCKSIZE_LEN + 1 + headCount * 3;

            // construct the header of block object
            blockHead = new BlockHead();
            blockHead.setPckSize(pckSize);

            //read the item of head and hold them
            for (int index = 0; index < headCount; index++) {
                int                 tagIndex = bytesInputStream.nextByte(); // read the type mark from the stream
                int                 length   = bytesInputStream.nextShort(); // read the length of data of type
                Tools.CheckingCondition(length >= 0, "the length of head item is wrong! actual length is :" + length);

                // Counted from the declared length, while fixed-width types below read their own
                // width, so a mismatched length would desynchronise the stream.
                headSize += length;
                BlockHeadItemEnumer headItem = BlockHeadItemEnumer.parse(tagIndex); // get the block head item
                switch (headItem) {
                    case SN:
                        blockHead.setSn(bytesInputStream.nextString(length));
                        break;
                    case DEV_KEY:
                        blockHead.setDevKey(bytesInputStream.nextString(length));
                        break;
                    case CHANNEL:
                        blockHead.setChannel(bytesInputStream.nextString(length));
                        break;
                    case PLAT:
                        blockHead.setPlat(bytesInputStream.nextInt());
                        break;
                    case BIG_APP_ID:
                        blockHead.setBigAppId(bytesInputStream.nextInt());
                        break;
                    case LOG_VER:
                        blockHead.setLogVer(bytesInputStream.nextDouble());
                        break;
                    case START_TS:
                        blockHead.setStartTs(bytesInputStream.nextLong());
                        break;
                    case END_TS:
                        blockHead.setEndTs(bytesInputStream.nextLong());
                        break;
                    // Unknown or unhandled types, including the client IP items, are skipped by
                    // their declared length.
                    default:
                        bytesInputStream.nextBytes(length);
                }
            }

            blockHead.setHeadSize(headSize);
            return blockHead;
        } catch (IOException ioe) {
            throw new ProtocolFormatException(ioe.getMessage());
        }
    }

    /*
     * analysis the log stream passed by parameter
     * @param blockStream the stream of log file, which can be a piece of log file or a whole one
     * @return  a object of type(Block) if construction is succeed
     * @throw Exception when requirement failure or format of stream is illegal
     */
    public static Block genBlock(byte[] blockStream) throws Exception {
        try {
            Block            block             = new Block();
            BytesInputStream bytesInputStream  = new BytesInputStream(blockStream); // create an instance of BytesInputStream by blockStream
            BlockHead        blockReaderHead   = genHead(bytesInputStream);        // get the block head information
            Tools.CheckingCondition(Objects.nonNull(blockReaderHead), "the block bytes stream passed by parameter blockStream has no head !!!!");
            // The payload is whatever the package size leaves after the header.
            int              payLoadSize       = blockReaderHead.getPckSize() - blockReaderHead.getHeadSize();
            Tools.CheckingCondition(
                    payLoadSize >= 0 && payLoadSize <= blockStream.length,
                    "the package size of block stream is wrong! actual package size is :" + blockReaderHead.getPckSize()
            );
            byte[]           payLoadFromStream = bytesInputStream.nextBytes(payLoadSize);

            // Trailing bytes after the payload are rejected, so the array must hold exactly one
            // block.
            Tools.CheckingCondition(bytesInputStream.isEmpty(), "the block bytes stream passed by parameter blockStream is illegal !!!!");

            // Clears any earlier state before the parsed header and payload are set.
            block.reset();
            block.setBlockReaderHead(blockReaderHead);
            block.setPayload(payLoadFromStream);
            return block;
        } catch (IOException ioexp) {
            throw new ProtocolFormatException("format error capture in analysing LOG stream block <" + ioexp.getMessage() + ">");
        }
    }
}
