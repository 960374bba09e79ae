/*
 * Keeps a pool of free spawn ids and a queue of kinds to respawn, and feeds them back to its
 * listener's onSpawn. recordKill returns an id and a kind and counts the kill; once kills reach
 * startPercent of capacity, tick respawns one unit per interval until the kill share drops below
 * stopPercent. With capacity 10 and the 40/20 defaults, the fourth kill starts respawning, three
 * units come back, and the spawner stops with one kill outstanding.
 */
package unnamed;

public class Spawner
{
	private final int TIME_LIMIT = 2000;
	
	private ActorLayer listener;
	
	private SimpleVector pending;
	private SimpleVector secondaryIds;
	
	// Initialized but not read
	private int[] ids;
	private boolean[] used;
	private int[] kinds;
	
	private int interval;
	private int timer;
	
	// Total number of spawn slots
	private int capacity;
	
	// Number of killed units waiting to respawn
	private int killCount;
	
	private final int DEFAULT_START = 40;
	private final int DEFAULT_STOP = 20;
	
	private int startPercent;
	private int stopPercent;
	
	private boolean active;
	
	public Spawner(int capacity, int interval)
	{
		startPercent = DEFAULT_START;
		stopPercent = DEFAULT_STOP;
		
		pending = new SimpleVector();
		secondaryIds = new SimpleVector();
		this.capacity = capacity;
		timer = 0;
		killCount = 0;
		active = false;
		this.interval = interval;
		
		ids = new int[capacity];
		kinds = new int[capacity];
		used = new boolean[capacity];
		
		for(int i=0;i<capacity;i++)
		{
			ids[i] = -1;
			used[i] = false;
			kinds[i] = 0;
		}
	}
	
	public void setListener(ActorLayer listener)
	{
		this.listener = listener;
	}
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	public void setStartPercent(int value)
	{
		startPercent = value;
	}
	
	public void setStopPercent(int value)
	{
		stopPercent = value;
	}
	
	public void addPending(int index)
	{
		pending.add(new Integer(index));
	}
	
	/**
	 * The id is removed as it is picked, so ids are drawn without replacement.
	 */
	public int takeRandomId()
	{
		int i = Game2.nextRandom() % pending.size();
		int rzlt = ((Integer)pending.get(i)).intValue();
		pending.removeAt(i);
		return rzlt;
	}
	
	public void recordKill(int id, int secondary)
	{
		// Mark a position in the list as available
		pending.add(new Integer(id));
		if(secondary > -1) secondaryIds.add(new Integer(secondary));
		killCount++;
		// The percentage is truncated: 3 kills out of 8 give 37, below the default 40.
		if(killCount * 100 / capacity >= startPercent)
		{
			active = true;
		}
	}
	
	public void tick(int delta)
	{
		if(active)
		{
			if(killCount * 100 / capacity >= stopPercent)
			{
				timer += delta;
				if(timer >= interval)
				{										
					// When no kind is queued, kind 0 is respawned.
					int i = Game2.nextRandom() % pending.size();
					
					if(secondaryIds.size() > 0)
					{
						int ii = Game2.nextRandom() % secondaryIds.size();
						listener.onSpawn(((Integer)pending.get(i)).intValue(), ((Integer)secondaryIds.get(ii)).intValue());
						secondaryIds.removeAt(ii);
					}
					else
						listener.onSpawn(((Integer)pending.get(i)).intValue(), 0);
					
					pending.removeAt(i);
					timer = 0;
					killCount--;
				}
			}
			else
			{
				// Falling below stopPercent ends the run; a later recordKill that reaches
				// startPercent starts it again.
				active = false;
			}
		}
	}
}
