package app.pdf.cos;

import common.Themeable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Entries are kept as given, including IndirectRef and null. Only getObject resolves references.
 */
public class COSArray extends COSBase implements Iterable<COSBase>
{
    public final List<COSBase> objects = new ArrayList<COSBase>();

    /**
     * Replaces the whole content. An empty argument leaves this array empty.
     */
    public void setFloats(float[] value)
    {
        clear();
        for (float f : value)
        {
            add(new COSFloat(f));
        }
    }

    public float[] toFloatArray()
    {
        int cnt = size();
        float[] retval = new float[cnt];
        for (int i = 0; i < cnt; i++)
        {
            COSBase base = getObject(i);
            // Non-number entries, and null returned by getObject, become 0.
            retval[i] = base instanceof COSNumber ? ((COSNumber) base).floatValue() : 0;
        }
        return retval;
    }

    /**
     * Index may be 0..size(). Later entries shift right.
     */
    public void insert(int index, COSBase object)
    {
        objects.add(index, object);
    }

    /**
     * Stores the resolved COSBase, not the Themeable itself.
     */
    public void addObject(Themeable object)
    {
        objects.add(object.resolve());
    }


    public void clear()
    {
        objects.clear();
    }

    /**
     * Add an item to the end of the array.
     *
     * @param item to be added.
     */
    public void add(COSBase item)
    {
        objects.add(item);
    }

    public void addAllAt(int index, Collection<COSBase> c)
    {
        objects.addAll(index, c);
    }


    /**
     * Get an integer at index, returning -1 if there is no integer at that index.
     * @see #getIntOrDefault(int, int)
     * @param index The index in the list.
     * @return the integer object at that index, or -1.
     */
    public int getInt(int index)
    {
        return getIntOrDefault(index,-1);
    }

    /**
     * Add all items of the collection to the end of the array.
     * @param c The items to be added.
     */
    public void addAll(Collection<COSBase> c)
    {
        objects.addAll(c);
    }


    /**
     * Get the object in this array at the index.
     *
     * @param index the index in the Array.
     * @return the object at the index.
     */
    public COSBase get(int index)
    {
        return objects.get(index);
    }


    /**
     * Yields raw entries, with references unresolved.
     */
    @Override
    public Iterator<COSBase> iterator()
    {
        return objects.iterator();
    }


    /**
     * Get the integer value in this array at the index.
     *
     * @param index The index in the Array.
     * @param defaultValue the value to be returned if there is no number at index.
     * @return The integer value at the index.
     */
    public int getIntOrDefault(int index, int defaultValue)
    {
        // Uses get, so an IndirectRef to a number yields the default. Only the upper bound is
        // checked, so a negative index throws.
        if(index < size() && get(index) instanceof COSNumber)
        {
            return ((COSNumber)get(index)).intValue();
        }
        return defaultValue;
    }

    /**
     * Get the string value in this array at the index.
     *
     * @param index The index in the Array.
     * @return The string value at the index, or null.
     */
    public String getString(int index)
    {
        return getStringOrDefault(index,null);
    }

    /**
     * Get the string value in this array at the index.
     *
     * @param index The index in the Array.
     * @param defaultValue the value to be returned if there is not a string value at index.
     * @return The string value at the index.
     */
    public String getStringOrDefault(int index, String defaultValue)
    {
        // Only COSName entries yield a value. A COSString at the index returns the default.
        if(index < size() && get(index) instanceof COSName)
        {
            return ((COSName)get(index)).getName();
        }
        return defaultValue;
    }

    /**
     * This will get the object that is at the index.  If the object is an indirect reference
     * then it will dereference it and get its value. A BitmapOptions object is returned as null.
     *
     * @param index The index into the array.
     * @return The object at the specified index.
     */
    public COSBase getObject(int index)
    {
        COSBase retval = objects.get(index);
        if (retval instanceof IndirectRef)
        {
            IndirectRef indirect = (IndirectRef)retval;
            retval = indirect.getObject();
        }
        // Checked after dereferencing, so a reference to a BitmapOptions also yields null.
        if (retval instanceof BitmapOptions)
        {
            retval = null;
        }
        return retval;
    }

    /**
     * Get the index of the object which matches the input parameter.  This method will also consider
     * the indirect reference entries.
     * 
     * @param object The object to find.
     * 
     * @return The index of the object or -1 if it is not found.
     */
    public int indexOf(COSBase object)
    {
        int numberOfEntries = size();
        for (int i=0; i<numberOfEntries; i++)
        {
            COSBase current = get(i);
            // A null entry matches only a null argument. A direct match at an index is tried
            // before resolving a reference there.
            if (current == null ? current == object : current.equals(object) )
            {
                return i;
            }
            else if(current instanceof IndirectRef)
            {
                IndirectRef currObj = (IndirectRef)current;
                if(currObj.getObject().equals(object))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * This will remove the object at the index.
     *
     * @param index The index in the list.
     * @return The object at the index.
     */
    public COSBase removeAt(int index)
    {
        return objects.remove(index);
    }


    /**
     * This will get the number of items in this array.
     *
     * @return The number of items in the array.
     */
    public int size()
    {
        return objects.size();
    }

    /**
     * Remove the specific object from the array if it can be found.
     *
     * @param object The object to remove from the array
     * @return True if the object existed in the array.
     */
    public boolean remove(COSBase object)
    {
        return objects.remove(object);
    }

    /**
     * The copy can be changed without affecting this array, but it holds the same element objects.
     */
    public List<? extends COSBase> toList()
    {
        return new ArrayList<COSBase>(objects);
    }

    
    @Override
    public String toString() 
    {
        return "COSArray{" + objects + "}";
    }

    /**
     * Remove the specific object from the array if it can be found. This method will also consider the
     * indirect reference entries.
     * 
     * @param object The object to remove from the array.
     * 
     * @return True if the object existed in the array.
     */
    public boolean removeItem(COSBase object)
    {
        // A direct equals match is tried first. Only if none exists is the first reference whose
        // target equals the object removed.
        boolean retval = remove(object);
        if(!retval)
        {
            for(int i=0; i<size(); i++ )
            {
                COSBase item = get(i);
                if(item instanceof IndirectRef)
                {
                    IndirectRef obj = (IndirectRef)item;
                    if(obj.getObject().equals(object))
                    {
                        retval = remove(item);
                        break;
                    }
                }
            }
        }
        return retval;
    }

    /**
     * The index must already exist. Nothing is resolved.
     */
    public void set(int i, COSBase object)
    {
        objects.set(i, object);
    }

}
