/*
 * Turns a log file into a gzip-compressed, block-wrapped and encoded file, reverses that path, and
 * offers plain gzip compression. The log path goes from the file to gzip bytes in tempFile, then
 * wraps those bytes with a header built from the original file via BlockStreamAnalysor, runs
 * BitMixupCodecoder.coding, and writes encodeFile. The reverse path decodes, takes the block
 * payload into tempFile, then gunzips it into zipFile. Each stage rereads the previous stage's
 * file whole, so that file must be fully written and closed first. The three public methods share
 * no state.
 */
package com.torrizo.app.loansdklib.utils;

import android.util.Log;

import com.alnevio.log.protocol.capkgpro.Block;
import com.alnevio.log.protocol.capkgpro.BlockHead;
import com.alnevio.log.protocol.capkgpro.BlockStreamAnalysor;
import com.alnevio.log.protocol.tranpro.codec.BitMixupCodecoder;
import com.torrizo.app.loansdklib.WebConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {

    /**
     * 将日志文件压缩并加密
     * @param file 原始日志文件
     * @param tempFile 压缩后暂存文件
     * @param encodeFile 加密后的文件
     * @throws Exception Exception
     */
    public static void doGZipCompressForLog(File file, File tempFile, File encodeFile) throws Exception{
        byte[] buffer;
        try (FileInputStream in = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(tempFile);
             GZIPOutputStream gzipoutputstream = new GZIPOutputStream(fos)) {
            // The buffer is sized from available() and filled by one read, so the whole source
            // file is held in memory at once.
            buffer = new byte[in.available()];
            in.read(buffer);

            gzipoutputstream.write(buffer);
            gzipoutputstream.flush();
        }
        // Closing the gzip stream wrote the gzip trailer; tempFile must be complete before it is
        // reread below.

        //对压缩后的文件进行加密
        FileInputStream ins = new FileInputStream(tempFile);
        // tempFile now holds the complete gzip stream, and these bytes become the block payload.
        buffer = new byte[ins.available()];
        ins.read(buffer);//blockPayLoad
        ins.close();

        // The header is built from the original log file, not from tempFile, so its name and
        // modification time are the ones recorded.
        BlockHead blockHeard = getBlockHeard(file);
        byte[] blockStream = BlockStreamAnalysor.genBlockStream(blockHeard,buffer);

        BitMixupCodecoder codecoder = new BitMixupCodecoder();
        blockStream = codecoder.coding(blockStream);
        // encodeFile is opened only now, so a bad name leaves no file behind.
        try (FileOutputStream encodeFous = new FileOutputStream(encodeFile)) {
            encodeFous.write(blockStream);
            encodeFous.flush();
        }
    }

    private static BlockHead getBlockHeard(File file) {
        BlockHead blockHead = new BlockHead();
        blockHead.setBigAppId(1);
        blockHead.setChannel(WebConstants.CHANNEL);
        blockHead.setDevKey(WebConstants.DEVICE_KEY);
        try {
            // The start timestamp is the second underscore-separated part of the name:
            // "log_12345_a.txt" splits into ["log","12345","a.txt"] and gives 12345. A name
            // without "_" throws ArrayIndexOutOfBoundsException and a non-numeric part throws
            // NumberFormatException; the rethrow lets either abort the caller before encodeFile is
            // opened.
            long startTs = Long.parseLong(file.getName().split("_")[1]);
            Log.i("LogUploadManger", "startTime: " + startTs);
            blockHead.setStartTs(startTs);
        } catch (Throwable t) {
            throw t;
        }
        // File.lastModified gives milliseconds since the epoch, or 0 if the file cannot be read.
        blockHead.setEndTs(file.lastModified());
        blockHead.setLogVer(1.0);
        blockHead.setPlat(2);
        return blockHead;
    }

    /**
     * 将上传日志进行解密解压
     * @param encodeFile 加密文件
     * @param tempFile 解密文件
     * @param zipFile 解压后的文件
     * @throws Exception
     */
    public static void doGZipUnCompressForLog(File encodeFile, File tempFile, File zipFile) throws Exception{
        FileInputStream ins = new FileInputStream(encodeFile);
        byte[] inByte = new byte[ins.available()];
        ins.read(inByte);
        ins.close();

        BitMixupCodecoder codecoder = new BitMixupCodecoder();
        // decoding must undo coding from doGZipCompressForLog, or genBlock cannot parse the block.
        inByte = codecoder.decoding(inByte);
        Block block = BlockStreamAnalysor.genBlock(inByte);
        byte[] blockPayLoad = block.getPayload();

        // tempFile receives the raw gzip bytes that were the block payload.
        FileOutputStream fos = new FileOutputStream(tempFile);
        fos.write(blockPayLoad);
        fos.flush();
        fos.close();

        try (FileOutputStream out = new FileOutputStream(zipFile);
             FileInputStream fileIn = new FileInputStream(tempFile);
             GZIPInputStream gzipInputstream = new GZIPInputStream(fileIn)) {
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 only at the end of the gzip stream; each pass writes exactly the
            // byte count read, so a short final chunk is not padded.
            while((offset = gzipInputstream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, offset);
            }
            out.flush();
        }
    }

    /**
     * Copies in 1024-byte chunks, so memory use does not grow with the file size, unlike the log
     * variant.
     */
    public static void doGZipCompress(File file, File zipFile) throws Exception{
        try (FileInputStream in = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(zipFile);//创建压缩后空文件
             GZIPOutputStream gzipoutputstream = new GZIPOutputStream(fos)) {
            byte[] buffer = new byte[1024];
            int readLen = -1;
            while ((readLen = in.read(buffer,0,buffer.length)) != -1) {

                gzipoutputstream.write(buffer, 0, readLen);
            }

            gzipoutputstream.flush();
        }
        // Closing the gzip stream also closed fos and wrote the gzip trailer.
    }

}
