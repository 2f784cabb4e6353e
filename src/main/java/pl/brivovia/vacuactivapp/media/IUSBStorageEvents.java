package pl.brivovia.vacuactivapp.media;

import java.io.File;

/**
 * Scan callbacks; only files for which onScanFile returns true are passed on.
 */
public interface IUSBStorageEvents {
	void onScanStart();  //wywołane na początku skanowania
	boolean onScanFile(File file);  //wywołane dla plików znalezionych
									//zwraca true - plik jako akceptowalny i przekazywany dalej
									//false - plik odfiltrowywany
	void onScanComplete(); //wywolane na koncu skanu
}
