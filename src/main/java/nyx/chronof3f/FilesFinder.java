package nyx.chronof3f;

import java.io.File;

/**
 * Scans one directory and copies entry names into the static listFile and nbFile of
 * PilotesActivity. Every outcome, including errors, is only printed to standard output.
 */
public class FilesFinder 
{    
	/**
	 * A missing path, a plain file or a folder that cannot be read only prints a message. In that
	 * case the static list is left exactly as it was.
	 */
	public void findFiles(String directoryPath) 
    {
        // Créer un objet File (abstrait) à partir de l'objet directoryPath de type String
        File directory = new File(directoryPath);
        // Vérifier si le répertoire existe
        if(!directory.exists())
        {
            System.out.println("Le fichier/répertoire '"+directoryPath+"' n'existe pas");
        }
        else
        {
            // le fichier/répertoire existe. La méthode exists() retourne true.
            // Vérifier si c'est un fichier
            if(!directory.isDirectory())
            {
                System.out.println("Le chemin '"+directoryPath+"' correspond à un fichier et non à un répertoire");                    
            }
            else
            {
                // C'est un RéPERTOIRE.
                // Obtenir la liste des sous fichiers et répertoires
                // et la stocker dans un tableau
                File[] subfiles = directory.listFiles();
                if(subfiles == null)
                {
                    System.out.println("Le répertoire '"+directoryPath+"' ne peut pas être lu");
                    return;
                }
                // Afficher le nombre de sous fichiers et répertoires
                String message = "Le répertoire '"+directoryPath+"' contient "+ subfiles.length + " fichier"+(subfiles.length>1?"s":"");
                System.out.println(message);
                // Afficher le nom de chaque sous fichier et sous répertoire
                for(int i = 0;i<subfiles.length;i++){
                	String temp = subfiles[i].getName();
                	if (temp.indexOf("listPilote") < 0 && temp.indexOf("listChrono") < 0)
                	{
                		System.out.println(subfiles[i].getName());
	                	PilotesActivity.listFile[PilotesActivity.nbFile] = subfiles[i].getName();
	                	PilotesActivity.nbFile ++;
                	}
                }
            }
        }
    }
}
