/*
 * Immutable pair of a library name and its version, with value equality over both fields and a
 * matching hash. The constructor rejects a null version; the name is stored as given.
 */
package unnamed;

public final class LibraryVersion
{

    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version)
    {
        this.libraryName = libraryName;
        if(version == null) {
            ConstantsAndHelpers.throwNullPointer("Null version");
            // The helper is expected to throw, and throwing null raises a NullPointerException if
            // it returns, so version is never left unassigned.
            throw null;
        }
        this.version = version;
    }

	@Override
	public final boolean equals(Object obj)
	{
		boolean ret = false;
		// The same reference is equal without comparing fields.
		if(obj != this) {
			if(obj instanceof LibraryVersion) {
				LibraryVersion libraryversion = (LibraryVersion)obj;
				if(libraryName.equals(libraryversion.libraryName) && version.equals(libraryversion.version))
					ret = true;
			}
		}else
			ret = true;
		return ret;
	}

	@Override
	public final int hashCode()
	{
		// XORs each field's hash into a running value and multiplies in between, so objects equal
		// under equals get equal hashes.
		return (0xf4243 ^ libraryName.hashCode()) * 0xf4243 ^ version.hashCode();
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version=");
		return AngleUtil2.appendToString(builder, version, "}");
	}
}
