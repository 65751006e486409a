/*
 * Contract for a box that also holds child boxes: parse fills it from a DataSource given the
 * already-read header and content size, getBox and writeContainer write it to a channel, and the
 * Container methods read, replace and walk its children. It also carries a data reference index
 * and its own offset.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

import com.coremedia.iso.BoxParser;

public interface SampleEntry extends Box, Container {
    @Override
    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    @Override
    void getBox(WritableByteChannel writableByteChannel) throws IOException;

    @Override
    long getSize();

    @Override
    String getType();

    /**
     * Returned as a long so offsets past the int range fit.
     */
    long getOffset();

    int getDataReferenceIndex();

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    void writeContainer(WritableByteChannel writableByteChannel) throws IOException;

    void setBoxes(List<Box> boxes);

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz);

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz, boolean recursive);

    @Override
    List<Box> getBoxes();

    @Override
    Container getParent();

    @Override
    void setParent(Container parent);

    @Override
    ByteBuffer getByteBuffer(long startPosition, long size) throws IOException;
}
