/*
 * An immutable page number paired with its own copy of the parts on that page, passed between
 * components as a Parcelable. Parts can be read by index, by iteration, or as a fresh list copy,
 * so callers cannot change the stored list.
 */
package com.brareno.dingteach.core.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.media.video.Part;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Page implements Parcelable, Iterable<Part> {
    private final int             page;
    private final ArrayList<Part> parts;

    public Page(int page, Collection<? extends Part> parts) {
        this.page = page;
        // Copies the incoming collection, so later changes to it do not reach this page.
        this.parts = new ArrayList<Part>(parts);
    }

    protected Page(Parcel in) {
        page = in.readInt();
        parts = in.createTypedArrayList(Part.CREATOR);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Part at(int i) {
        // Throws IndexOutOfBoundsException when i is outside 0..count()-1.
        return parts.get(i);
    }

    public int count() {
        return parts.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        // The page number is written before the parts, the same order the Parcel constructor reads
        // them.
        dest.writeTypedList(parts);
    }

    @Override
    public Iterator<Part> iterator() {
        return new PartIterator();
    }

    private final class PartIterator implements Iterator<Part> {
        private int mIndex = 0;

        @Override
        public boolean hasNext() {
            return mIndex < parts.size();
        }

        @Override
        public Part next() {
            // Past the end this throws IndexOutOfBoundsException; remove is not supported.
            return parts.get(mIndex++);
        }
    }

    public List<Part> getParts() {
        return new ArrayList<>(parts);
    }
}
