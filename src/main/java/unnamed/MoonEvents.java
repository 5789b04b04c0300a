/*
 * Registers twenty-four activity-result launchers on source during construction, each pairing the
 * start-for-result contract with an IntentProvider0 bound to target and a distinct index. When a
 * launched activity returns, its result goes to that launcher's provider, which carries its own
 * index. The constructor must run while source is still initializing, because AndroidX refuses
 * such registrations once the owner's lifecycle has moved past that point.
 */
package unnamed;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selverel.android.moon_phase.MoonPhase;

public final class MoonEvents {
    /**
     * The number in a field's name is not the index its provider carries, for example moonEvent10
     * carries 11, so check the constructor for the mapping before launching a field.
     */
    public final ActivityResultLauncher moonEvent0;
    public final ActivityResultLauncher moonEvent1;
    public final ActivityResultLauncher moonEvent2;
    public final ActivityResultLauncher moonEvent3;
    public final ActivityResultLauncher moonEvent4;
    public final ActivityResultLauncher moonEvent5;
    public final ActivityResultLauncher moonEvent6;
    public final ActivityResultLauncher moonEvent7;
    public final ActivityResultLauncher moonEvent8;
    public final ActivityResultLauncher moonEvent9;
    public final ActivityResultLauncher moonEvent10;
    public final ActivityResultLauncher moonEvent11;
    public final ActivityResultLauncher moonEvent12;
    public final ActivityResultLauncher moonEvent13;
    public final ActivityResultLauncher moonEvent14;
    public final ActivityResultLauncher moonEvent15;
    public final ActivityResultLauncher moonEvent16;
    public final ActivityResultLauncher moonEvent17;
    public final ActivityResultLauncher moonEvent18;
    public final ActivityResultLauncher moonEvent19;
    public final ActivityResultLauncher moonEvent20;
    public final ActivityResultLauncher moonEvent21;
    public final ActivityResultLauncher moonEvent22;
    public final ActivityResultLauncher moonEvent23;

    /**
     * Each field holds the launcher source.registerForActivityResult returns for a fresh
     * StartActivityForResult contract and an IntentProvider0 for target. Every index 0 to 23 is
     * used exactly once.
     */
    public MoonEvents(MoonPhase source, MoonPhase target) {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // Registration order matters: AndroidX keys each registration by its position in the
        // sequence, so results delivered after the owner is recreated reach the right callback
        // only if these calls keep the same order each time.
        this.moonEvent0 = source.registerForActivityResult(contract, new IntentProvider0(target, 0));
        contract = new ActivityResultContracts.StartActivityForResult();
        // Index 2, not 1, goes to moonEvent1; indices 1 and 3 to 6 are handed out last, to
        // moonEvent19 through moonEvent23.
        this.moonEvent1 = source.registerForActivityResult(contract, new IntentProvider0(target, 2));
        contract = new ActivityResultContracts.StartActivityForResult();
        // From here moonEvent2 to moonEvent5 take consecutive indices 7 to 10.
        this.moonEvent2 = source.registerForActivityResult(contract, new IntentProvider0(target, 7));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent3 = source.registerForActivityResult(contract, new IntentProvider0(target, 8));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent4 = source.registerForActivityResult(contract, new IntentProvider0(target, 9));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent5 = source.registerForActivityResult(contract, new IntentProvider0(target, 10));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent6 = source.registerForActivityResult(contract, new IntentProvider0(target, 12));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent7 = source.registerForActivityResult(contract, new IntentProvider0(target, 13));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent8 = source.registerForActivityResult(contract, new IntentProvider0(target, 14));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent9 = source.registerForActivityResult(contract, new IntentProvider0(target, 15));
        contract = new ActivityResultContracts.StartActivityForResult();
        // Index 11 sits out of sequence here: moonEvent6 to moonEvent9 take 12 to 15, then
        // moonEvent10 takes 11 and moonEvent11 resumes at 16.
        this.moonEvent10 = source.registerForActivityResult(contract, new IntentProvider0(target, 11));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent11 = source.registerForActivityResult(contract, new IntentProvider0(target, 16));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent12 = source.registerForActivityResult(contract, new IntentProvider0(target, 17));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent13 = source.registerForActivityResult(contract, new IntentProvider0(target, 18));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent14 = source.registerForActivityResult(contract, new IntentProvider0(target, 19));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent15 = source.registerForActivityResult(contract, new IntentProvider0(target, 20));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent16 = source.registerForActivityResult(contract, new IntentProvider0(target, 21));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent17 = source.registerForActivityResult(contract, new IntentProvider0(target, 22));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent18 = source.registerForActivityResult(contract, new IntentProvider0(target, 23));
        contract = new ActivityResultContracts.StartActivityForResult();
        // The remaining low indices start here: 1, then 3, 4, 5 and 6 in the next four fields.
        this.moonEvent19 = source.registerForActivityResult(contract, new IntentProvider0(target, 1));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent20 = source.registerForActivityResult(contract, new IntentProvider0(target, 3));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent21 = source.registerForActivityResult(contract, new IntentProvider0(target, 4));
        contract = new ActivityResultContracts.StartActivityForResult();
        this.moonEvent22 = source.registerForActivityResult(contract, new IntentProvider0(target, 5));
        contract = new ActivityResultContracts.StartActivityForResult();
        // Last registration; a new launcher belongs after this line, since inserting one earlier
        // shifts the registration key of every later launcher.
        this.moonEvent23 = source.registerForActivityResult(contract, new IntentProvider0(target, 6));
    }
}
