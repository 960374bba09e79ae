package unnamed;

// Returns the last index of c in s between start and end (inclusive), or -1.
public class StringSearch {

    private StringSearch() 
    {}
 
    public static int lastIndexOf(String s, char c, int start, int end) 
    {
        int index = -1;        
        // Both bounds must be valid indices into s; if start > end, nothing is read and -1 comes
        // back.
        for (int i = end ; i >= start ; i--)
        {
            if (s.charAt(i) == c)
            {
                index = i;
                break;
            }
        }
        return index;
    }
}
